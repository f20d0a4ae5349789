/*
 * Runs NetWorkManager against the in-process LocalServer under Robolectric. Each test starts a
 * server and points the CONFIG_URL system property at it, then clears the property and stops the
 * server afterwards. The tests check that getURL returns this server's own addresses. They also
 * check that ResponseTransformer turns a status other than 1 into an ApiException carrying the
 * server's message.
 */
package com.beltalia.momo.common.http

import com.beltalia.base_util.utils.SP
import com.beltalia.momo.common.http.Exception.ApiException
import com.beltalia.momo.common.http.response.ResponseTransformer
import com.beltalia.momo.entity.Public
import com.beltalia.momo.entity.URL_SSL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalServer

@RunWith(RobolectricTestRunner::class)
class NetWorkManagerTest {
    private lateinit var server: LocalServer

    @Before
    fun start() {
        server = LocalServer.start()
        System.setProperty(NetWorkManager.CONFIG_URL, server.baseUrl + "/")
    }

    @After
    fun stop() {
        System.clearProperty(NetWorkManager.CONFIG_URL)
        server.stop()
    }

    @Test
    fun getURLThroughTheConfigSettingAnswersTheServerItself() {
        // handleResult unwraps the URL_SSL payload from the response, and blockingFirst waits for
        // it on the test thread.
        val ssl = NetWorkManager.once().getURL().compose(ResponseTransformer.handleResult<URL_SSL>()).blockingFirst()
        assertEquals(server.baseUrl, ssl.api_url)
        assertEquals(server.page("user_agreement"), ssl.user_agreement_url)
    }

    @Test
    fun aStatusOtherThan1IsAnApiExceptionWithTheServersText() {
        // The saved address is written before init, as LoggedIn also does, so the API client talks
        // to this server.
        SP.savePublic("api_url", server.baseUrl)
        NetWorkManager.getInstance().init()
        // "12ab" is not a valid mobile number, so the server answers with status 0 and its own
        // message.
        val test = NetWorkManager.getApi().sendCode("1", "86", "12ab").compose(ResponseTransformer.handleResult<Public>()).test()
        // await waits for the terminal event before the error is checked.
        test.await()
        test.assertError { it is ApiException && it.code == 0 && it.message == "请输入正确的手机号" }
    }
}
