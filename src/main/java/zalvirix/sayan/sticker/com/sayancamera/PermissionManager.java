/*
 * Declares an empty class; permission handling is done in MainActivity.
 */
package zalvirix.sayan.sticker.com.sayancamera;

public class PermissionManager {
}
