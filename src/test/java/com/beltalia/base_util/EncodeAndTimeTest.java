/*
 * Unit tests for EncodeUtil's check for URL-encoded UTF-8 and its decoder, and for BaseTimeUtil's
 * chat timestamps, which take seconds since the epoch.
 */
package com.beltalia.base_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltalia.base_util.utils.BaseTimeUtil;
import com.beltalia.base_util.view.EncodeUtil;

import java.util.Calendar;

import org.junit.Test;

public class EncodeAndTimeTest {
    @Test
    public void urlEncodedUtf8IsRecognisedAndDecoded() {
        assertTrue(EncodeUtil.isUtf8Url("%E4%BD%A0%E5%A5%BD+a"));
        // '+' decodes to a space, as in form encoding.
        assertEquals("你好 a", EncodeUtil.toURLDecoder("%E4%BD%A0%E5%A5%BD+a"));
        assertFalse(EncodeUtil.isUtf8Url("plain"));
        assertFalse(EncodeUtil.isUtf8Url("%FF%FE"));
        // A trailing '%' with no two hex digits after it is not an escape, so the string is not
        // taken as encoded.
        assertFalse(EncodeUtil.isUtf8Url("100%"));
    }

    @Test
    public void chatTimeNamesTodayYesterdayAndOlderDays() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 5);
        // Today at 00:05 shows the time only.
        assertEquals("00:05", BaseTimeUtil.getChatTimeStr(c.getTimeInMillis() / 1000));
        c.add(Calendar.DAY_OF_MONTH, -1);
        // One day back gets the 昨天 prefix.
        assertEquals("昨天 00:05", BaseTimeUtil.getChatTimeStr(c.getTimeInMillis() / 1000));
        c.set(2019, Calendar.MARCH, 4, 9, 30);
        // A day long past gets the full date and time.
        assertEquals("2019-03-04 09:30", BaseTimeUtil.getChatTimeStr(c.getTimeInMillis() / 1000));
    }
}
