package cn.talvotor.shell.unicomcenter.servicies.manager;

/**
 * 定时任务的基类。所有任务共用一个 TaskManager：start() 把任务交给它，按开始时间、延时、
 * 周期与权重调度，到时调用 execute()。
 */
public abstract class BaseTask {

    private static TaskManager manager;

    /** 开始时间（毫秒数），0 表示从加入时开始 */
    private long startTime;
    /** 在开始时间上再延时的毫秒数 */
    private long delay;
    /** 周期（毫秒），0 表示只执行一次 */
    private long period;
    /** 权重：0 立即在新线程执行，其余越小越先执行 */
    private int weight;

    /**
     * 任务要做的事，在调度线程上调用
     */
    public abstract void execute();

    /**
     * 交给共用的 TaskManager 调度
     */
    public void start() {
        getManager().addTask(this);
    }

    private static synchronized TaskManager getManager() {
        if (manager == null) {
            manager = new TaskManager();
        }
        return manager;
    }

    /**
     * 调度线程是否都在运行；还没有 TaskManager 时为 true
     */
    public static synchronized boolean checkTask() {
        return manager == null || manager.checkTask();
    }

    /**
     * 关闭旧的 TaskManager，换一个新的（之前的任务需要重新 start）
     */
    public static synchronized void renew() {
        if (manager != null) {
            manager.close();
        }
        manager = new TaskManager();
    }

    /**
     * 停止调度，丢弃所有任务
     */
    public static synchronized void destroyManager() {
        if (manager != null) {
            manager.close();
            manager = null;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
