/*
 * Applies the task's skin on the UI thread, using the task's color filter unless it is -1, which
 * means the current AppUtils filter.
 */
package app.util;

class SkinExistingRunnable implements Runnable {
    private final SkinExistingTask task;

    SkinExistingRunnable(SkinExistingTask _task){
        task = _task;
    }

    @Override
    public void run()  {
        SkinSetup.applySkinToScreen(task.launcher, task.screenId, task.skinName, task.colorFilter == -1 ? AppUtils.getColorFilter(task.context) : task.colorFilter);
    }
}
