/*
 * Connects the layout's views to UpdatePayPasswordActivity's fields and click handlers, and clears
 * those fields again. bind looks up each required view in source, stores the six fields, and
 * routes clicks on the send button, the main content and the login button to toYanZhengMa,
 * toGuanBi and toLogin. unbind only nulls the fields.
 */
package com.bradavio.liaokkim.ui.me.redpacket;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradavio.liaokkim.R;

public class UpdatePayPasswordActivity$$ViewBinder<T extends UpdatePayPasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent from source, and the quoted text names the
        // field in that error. castView then converts the view to the field's declared type.
        target.mPhoneNumberEdit = finder.castView(finder.findRequiredView(source, R.id.phone_numer_edit, "field 'mPhoneNumberEdit'"), R.id.phone_numer_edit, "field 'mPhoneNumberEdit'");
        target.tv_prefix = finder.castView(finder.findRequiredView(source, R.id.tv_prefix, "field 'tv_prefix'"), R.id.tv_prefix, "field 'tv_prefix'");
        target.mPasswordEdit = finder.castView(finder.findRequiredView(source, R.id.password_edit, "field 'mPasswordEdit'"), R.id.password_edit, "field 'mPasswordEdit'");
        target.mConfirmPasswordEdit = finder.castView(finder.findRequiredView(source, R.id.confirm_password_edit, "field 'mConfirmPasswordEdit'"), R.id.confirm_password_edit, "field 'mConfirmPasswordEdit'");
        View view;
        // The send button is both stored in a field and given a listener, so a single lookup
        // serves both.
        view = finder.findRequiredView(source, R.id.send_again_btn, "field 'mSendAgainBtn' and method 'toYanZhengMa'");
        target.mSendAgainBtn = finder.castView(view, R.id.send_again_btn, "field 'mSendAgainBtn'");
        // The debouncing listener ignores a second click that arrives before the first has been
        // dispatched, so a fast double tap runs toYanZhengMa only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toYanZhengMa();
            }
        });
        target.et_yanzhengma = finder.castView(finder.findRequiredView(source, R.id.et_yanzhengma, "field 'et_yanzhengma'"), R.id.et_yanzhengma, "field 'et_yanzhengma'");
        // main_content and login_btn get listeners but no fields, so unbind has nothing to clear
        // for them.
        view = finder.findRequiredView(source, R.id.main_content, "method 'toGuanBi'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toGuanBi();
            }
        });
        view = finder.findRequiredView(source, R.id.login_btn, "method 'toLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toLogin();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled here; the click listeners stay on the views.
        target.mPhoneNumberEdit = null;
        target.tv_prefix = null;
        target.mPasswordEdit = null;
        target.mConfirmPasswordEdit = null;
        target.mSendAgainBtn = null;
        target.et_yanzhengma = null;
    }
}
