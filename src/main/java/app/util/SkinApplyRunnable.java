/*
 * Applies the task's skin to its screen on the UI thread, using the color filter current when it
 * runs.
 */
package app.util;

class SkinApplyRunnable implements Runnable {
    private final SkinApplyTask task;

    SkinApplyRunnable(SkinApplyTask _task){
        task = _task;
    }

    @Override
    public void run()  {
        SkinSetup.applySkinToScreen(task.launcher, task.screenId, task.skinName, AppUtils.getColorFilter(task.context));
    }
}
