/*
 * Empty marker class that carries no data; only its type distinguishes it.
 */
package tv.fun.orange.event;

public class UserLikeEvent {
}
