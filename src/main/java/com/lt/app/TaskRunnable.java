/*
 * Runs one of four UI or scheduling actions, chosen by taskId, on taskArg, which must be of the
 * type that case casts to; other ids do nothing.
 */
package com.lt.app;

import com.lt.plugin.topsnackbar.SnackbarHolder;

import dialog.ChoiceDialog;

import app.share.LoadingDialog;

import scheduler.OperationsScheduler;

public final class TaskRunnable implements Runnable {
    public TaskRunnable(int taskId, Object taskArg) {
        this.taskId = taskId;
        this.taskArg = taskArg;
    }

    @Override
    public void run() {
        // taskId selects which action runs on taskArg
        switch (taskId) {
            case 0:
                LoadingDialog loadingDialog = (LoadingDialog) taskArg;
                // Dismisses the loading dialog only if it is still showing.
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                break;
            case 1:
                SnackbarHolder sh = (SnackbarHolder) taskArg;
                sh.snackbar.display();
                break;
            case 2:
                ChoiceDialog pr = (ChoiceDialog) taskArg;
                pr.manager.popBackStack();
                // commitAllowingStateLoss lets the removal go through even after the host's state
                // has been saved.
                pr.manager.beginTransaction().remove(pr).commitAllowingStateLoss();
                break;
            case 3:
                OperationsScheduler s = (OperationsScheduler) taskArg;
                // Processes queued operations one at a time without leaving the loop; an interrupt
                // restores the thread's flag and the loop continues.
                do {
                    try {
                        s.process((OperationsScheduler.Operation) s.operations.remove());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                } while (true);
            default:
                break;
        }
    }

    public final int taskId;
    public final Object taskArg;

}
