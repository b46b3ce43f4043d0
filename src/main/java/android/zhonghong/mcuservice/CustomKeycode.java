/*
 * Holds one custom key code constant, 322.
 */
package android.zhonghong.mcuservice;

public class CustomKeycode {
    public static final int KEYCODE_ENTER_LONG_CLICK = 322;
}
