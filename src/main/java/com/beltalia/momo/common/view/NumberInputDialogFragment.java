/*
 * showDialog stores the two callbacks, shows a dialog for a positive whole number under a fixed
 * tag and returns the fragment. On confirm the parsed number is put on the confirm button's tag,
 * the dialog is dismissed and confirm runs. Cancel dismisses the dialog and runs cancel.
 */
package com.beltalia.momo.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.beltalia.momo.R;

/**
 * 输入数量的弹框。确定时把输入的数字(Integer)放进被点 View 的 tag 交给 confirm; 取消时调 cancel。
 */
public class NumberInputDialogFragment extends DialogFragment {

    /**
     * The callbacks are kept only in fields, so a fragment the system recreates has both null, and
     * its buttons just close the dialog.
     */
    private View.OnClickListener confirm;
    private View.OnClickListener cancel;

    public static NumberInputDialogFragment showDialog(FragmentActivity activity, View.OnClickListener confirm, View.OnClickListener cancel) {
        NumberInputDialogFragment dialog = new NumberInputDialogFragment();
        dialog.confirm = confirm;
        dialog.cancel = cancel;
        dialog.show(activity.getSupportFragmentManager(), "NumberInputDialogFragment");
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_number_input, container, false);
        EditText etNumber = view.findViewById(R.id.et_number);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Input is trimmed first, so " 12 " counts as 12; for input that is not accepted, the
            // dialog stays open.
            String text = etNumber.getText().toString().trim();
            // 空或 0 不算数量
            if (text.isEmpty() || Integer.parseInt(text) <= 0) return;
            // v is the confirm button, and the confirm listener reads the number back from its tag
            // as an Integer.
            v.setTag(Integer.parseInt(text));
            dismiss();
            if (confirm != null) confirm.onClick(v);
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (cancel != null) cancel.onClick(v);
        });
        return view;
    }
}
