/*
 * Holds the downloader's settings, which are read through DownloadConstants.getConfig. Every
 * setter returns this, so a whole config can be built in one expression. retryCount,
 * delayPostProgress and autoDown have getters only, so they always keep their defaults of 3, 1000
 * ms and true.
 */
package com.valravia.plugins.download.util;

/**
 * Downloader settings; the setters chain.
 */
public class DownloadConfig {
    /**
     * Default used until setUser is called.
     */
    private String user = "88888888";
    /**
     * The default is three. setMaxThreadCount accepts any int, including zero or negative values,
     * with no check.
     */
    private int maxThreadCount = 3;
    private boolean flowDownload = false;
    /**
     * log, logFilePath and logFileName start as off and null. Nothing here requires the path and
     * name to be set when log is on.
     */
    private boolean log = false;
    private boolean createFile = false;
    private String logFilePath;
    private String logFileName;
    /** Automatic retries of a failed task before it is reported failed. */
    private int retryCount = 3;
    /** Milliseconds between progress reports. */
    private long delayPostProgress = 1000;
    /** Tasks that were downloading when the app stopped resume on start. */
    private boolean autoDown = true;

    public String getUser() {
        return user;
    }

    /**
     * No setter validates its argument; null and out-of-range values are stored as given.
     */
    public DownloadConfig setUser(String user) {
        this.user = user;
        return this;
    }

    public int getMaxThreadCount() {
        return maxThreadCount;
    }

    public DownloadConfig setMaxThreadCount(int maxThreadCount) {
        this.maxThreadCount = maxThreadCount;
        return this;
    }

    public boolean isFlowDownload() {
        return flowDownload;
    }

    public DownloadConfig setFlowDownload(boolean flowDownload) {
        this.flowDownload = flowDownload;
        return this;
    }

    public boolean isLog() {
        return log;
    }

    public DownloadConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    public boolean isCreateFile() {
        return createFile;
    }

    public DownloadConfig setCreateFile(boolean createFile) {
        this.createFile = createFile;
        return this;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public DownloadConfig setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
        return this;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public DownloadConfig setLogFileName(String logFileName) {
        this.logFileName = logFileName;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getDelayPostProgress() {
        return delayPostProgress;
    }

    public boolean isAutoDown() {
        return autoDown;
    }
}
