/*
 * Download states, each of which tells whether it is finished, succeeded or failed; the manager
 * drops a task once its status is finished.
 */
package com.gartano.downloader.task;

public enum DownloadStatus {
    PREPARE {
        @Override
        public boolean isFinished() {
            return false;
        }
    },
    DOWNLOADING {
        @Override
        public boolean isFinished() {
            return false;
        }
    },
    DOWNLOADED {
        @Override
        public boolean isSuccess() {
            return true;
        }
    },
    DOWNLOADED_OLDFILE {
        @Override
        public boolean isSuccess() {
            return true;
        }
    },
    FAIL_WAIT_TRY {
        @Override
        public boolean isFinished() {
            return false;
        }
    },
    FAIL {
        @Override
        public boolean isFailed() {
            return true;
        }
    },
    FAIL_USER_STOP {
        @Override
        public boolean isFailed() {
            return true;
        }
    },
    FAIL_USER_REMOVE {
        @Override
        public boolean isFailed() {
            return true;
        }
    },
    UNKOWN {
        @Override
        public boolean isFinished() {
            return true;
        }

        @Override
        public boolean isFailed() {
            return true;
        }
    };

    /**
     * Narrower than isFinished: it covers DOWNLOADED, DOWNLOADED_OLDFILE and FAIL, and leaves out
     * user stop, user removal and UNKOWN.
     */
    public static boolean isDone(DownloadStatus status) {
        return status == DOWNLOADED || status == DOWNLOADED_OLDFILE || status == FAIL;
    }


    public boolean isSuccess() {
        return false;
    }

    /**
     * True unless overridden. Only PREPARE, DOWNLOADING and FAIL_WAIT_TRY are unfinished, so a
     * pause or a removal also ends the task in the manager.
     */
    public boolean isFinished() {
        return true;
    }

    public boolean isFailed() {
        return false;
    }
}
