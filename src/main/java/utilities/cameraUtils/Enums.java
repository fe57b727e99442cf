/*
 * Option sets that pick popup buttons, image source or save behaviour, and toast display style.
 */
package utilities.cameraUtils;

public class Enums {

    public enum popupIcon_t {
        SUCCESS, ERROR, WARNING,
        QUESTION, NOTIFICATION, LOGO
    }
    public enum action_t {
        GALLERY, CAMERA, NONE
    }
    public enum toastLength_t {
        SHORT, LONG, CENTER
    }
}
