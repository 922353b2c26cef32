/*
 * A field-less marker event; its arrival is the whole message.
 */
package tv.fun.orange.mediavip.event;

/**
 * 用户会员信息已刷新 (LoginManager.requestUserVipInfo answered).
 */
public class UserVipInfoEvent {

    public UserVipInfoEvent() {
    }
}
