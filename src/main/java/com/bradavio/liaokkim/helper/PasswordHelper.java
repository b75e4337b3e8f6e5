/*
 * Wires a toggle button to an EditText so that the button's checked state decides whether the
 * password is drawn as plain text or masked. The listener reacts only to changes, so the field
 * keeps its current transformation until the first toggle.
 */
package com.bradavio.liaokkim.helper;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

public class PasswordHelper {

    /**
     * 眼睛按钮选中时显示密码，否则隐藏
     */
    public static void bindPasswordEye(final EditText editText, ToggleButton eye) {
        eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editText.setTransformationMethod(isChecked
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation is swapped.
                editText.setSelection(editText.getText().length());
            }
        });
    }
}
