package com.elvitor.appinphone.ui;

final class DropDataRunnable implements Runnable {
    final DropData_Fragment fragment;

    DropDataRunnable(DropData_Fragment dropData_Fragment) {
        this.fragment = dropData_Fragment;
    }

    /**
     * Wraps fragment.refreshList so it can be posted or scheduled.
     */
    public final void run() {
        this.fragment.refreshList();
    }
}
