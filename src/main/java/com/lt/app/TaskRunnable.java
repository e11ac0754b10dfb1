package com.lt.app;

import android.os.Handler;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.lt.plugin.topsnackbar.SnackbarHolder;
import com.lt.plugin.topsnackbar.TSnackbar;

import pages.Manager;
import pages.Transaction;

import requests.PendingRequest;

import app.share.LoadingDialog;

import scheduler.OperationsScheduler;

/**
 * Each taskId expects its own taskArg type; a mismatch throws ClassCastException from run().
 */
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
                // Checks isShowing so the dialog is dismissed only while it is on screen.
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                break;
            case 1:
                SnackbarHolder sh = (SnackbarHolder) taskArg;
                Handler handler = TSnackbar.handler;
                sh.snackbar.display();
                break;
            case 2:
                PendingRequest pr = (PendingRequest) taskArg;
                pr.manager.commit(pr.manager.new Entry(-1, 0), false);
                Transaction transaction = new Transaction(pr.manager);
                transaction.remove(pr);
                transaction.commit(true);
                break;
            case 3:
                OperationsScheduler s = (OperationsScheduler) taskArg;
                // This loop has no exit and never reaches break, so case 3 holds its thread for
                // good and needs a dedicated one.
                do {
                    try {
                        s.process((OperationsScheduler.Operation) s.operations.remove());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                } while (true);
            default:
                // Every id other than 0 to 3 lands here and needs a BaseTransientBottomBar
                // argument.
                BaseTransientBottomBar b =  (BaseTransientBottomBar) taskArg;
                b.ʻ();
        }
    }

    public final int taskId;
    public final Object taskArg;

}
