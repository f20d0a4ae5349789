/*
 * Binds the six view fields of Activity_ChatRoom_MyMusicList to layout views by id and clears them
 * on unbind. The one-argument constructor searches the activity's decor view. unbind nulls target
 * before the fields, so a second call throws IllegalStateException.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltalia.momo.R;

public class Activity_ChatRoom_MyMusicList_ViewBinding implements Unbinder {
  private Activity_ChatRoom_MyMusicList target;

  @UiThread
  public Activity_ChatRoom_MyMusicList_ViewBinding(Activity_ChatRoom_MyMusicList target) {
    // Must be called after the activity's content view is set, or the required lookups below find
    // nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_ChatRoom_MyMusicList_ViewBinding(Activity_ChatRoom_MyMusicList target,
      View source) {
    this.target = target;

    // Each lookup casts the view to the field type and names the field, so a missing or
    // wrong-typed view reports which field failed.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.imChatRoomBack = Utils.findRequiredViewAsType(source, R.id.im_chat_room_back, "field 'imChatRoomBack'", ImageView.class);
    target.rlNo = Utils.findRequiredViewAsType(source, R.id.rlNo, "field 'rlNo'", RelativeLayout.class);
    target.ll_parent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'll_parent'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_ChatRoom_MyMusicList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.imChatRoomBack = null;
    target.rlNo = null;
    target.ll_parent = null;
    target.etSearch = null;
    target.tvNum = null;
  }
}
