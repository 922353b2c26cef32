/*
 * Callback pair for an exit dialog's confirm and cancel buttons.
 */
package tv.fun.orange.mediavip.pay.utils;

public interface VipExitDialogCall {
    //确定退出按钮的回调函数
    void onConfirmClick();
    //取消按钮的回调函数
    void onCancelClick();
}
