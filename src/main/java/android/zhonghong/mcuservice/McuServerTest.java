/*
 * Hands out one lazily created instance: getInstance builds it under a lock on the class on its
 * first call and returns the same object afterwards, while test does nothing.
 */
package android.zhonghong.mcuservice;

public class McuServerTest {
    protected final static String TAG = "leo";

    private static McuServerTest test;

    private McuServerTest() {

    }

    public static McuServerTest getInstance() {
        synchronized (McuServerTest.class) {
            if (test == null) {
                test = new McuServerTest();
            }
        }
        return test;
    }

    public void test() {
    }
}
