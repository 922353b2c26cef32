/*
 * Annotation type holding the two user-mode int constants, 0 and 1.
 */
package tv.fun.orange.childmode;

public @interface UserMode {

    //  普通模式
    int USER_COMMON = 0;

    //  儿童模式
    int USER_CHILD = 1;
}
