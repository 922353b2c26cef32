package tv.fun.orange.mediavip.login;

/**
 * Settings of the Youku sign-in: the cookie type the Youku player is given together with the
 * account's Youku token.
 */
public class LoginConfig {
    public static int cookieType = 0;
}
