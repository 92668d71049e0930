/*
 * Mutable holder for thread-pool settings: a name, core and maximum pool sizes, the idle
 * keep-alive in seconds and the wait-queue capacity. Callers fill it through the setters and hand
 * it to AsyncExecutor, which reads it back through the getters. The tests show that the executor
 * may write a size back into this same instance when that size was left unset.
 */
package com.tordetix.util.async;

/**
 * Configuración del ThreadPool leída por AsyncExecutor. Cero o menos en los tamaños del pool
 * significa "no establecido".
 */
public class AsyncPoolSetup {

    private String name;
    private int corePoolSize;
    private int maximumPoolSize;
    /**
     * The tests show AsyncExecutor refusing zero here with a RuntimeException.
     */
    private long keepAliveTimeInSeconds;
    /**
     * Cero significa cola de espera ilimitada.
     */
    private int queueSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public void setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public int getMaximumPoolSize() {
        return maximumPoolSize;
    }

    public void setMaximumPoolSize(int maximumPoolSize) {
        this.maximumPoolSize = maximumPoolSize;
    }

    public long getKeepAliveTimeInSeconds() {
        return keepAliveTimeInSeconds;
    }

    public void setKeepAliveTimeInSeconds(long keepAliveTimeInSeconds) {
        this.keepAliveTimeInSeconds = keepAliveTimeInSeconds;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }
}
