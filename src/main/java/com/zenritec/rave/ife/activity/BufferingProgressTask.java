/*
 * Holds one buffering percentage from a player event and hands it to the activity's loading
 * progress display when run.
 */
package com.zenritec.rave.ife.activity;

class BufferingProgressTask implements Runnable {
    final int progress;
    final PlayerEventHandler handler;

    BufferingProgressTask(PlayerEventHandler handler, int progress) {
        this.handler = handler;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Reaches the activity through the event handler that created this task.
        handler.activity.showLoadingProgress(progress);
    }
}
