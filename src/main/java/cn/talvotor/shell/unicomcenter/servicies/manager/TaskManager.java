/*
 * Schedules BaseTask objects with two background threads that the constructor starts. addTask
 * stamps each task with an absolute start time and puts it in waitList. listManageThread scans
 * that list and runs due weight-0 tasks at once on their own threads. It pushes other due tasks
 * into readyQueue by weight, reschedules periodic tasks and sleeps until the nearest start.
 * queueManageThread pulls the lowest weight from readyQueue and runs the tasks one at a time. Both
 * threads lock the shared containers, and each clears its status flag when its run ends, so
 * checkTask can detect a dead thread.
 */
package cn.talvotor.shell.unicomcenter.servicies.manager;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 本类使用双向链表作为任务容器。使用循环控制任务。如无任务正在等待，就进行等待。如无任务正在执行，就进入等待。
 * 当任务ready时进行状态切换，再有新任务添加进入时，主动唤醒正在等待的线程。
 * 等待的线程即使没有被唤醒，也会在等待超时后自行恢复检查。
 * 
 */
public class TaskManager
{
    /**
     * Its monitor is where the scheduling thread waits; addTask notifies it.
     */
    private Thread listManageThread;
    
    private Thread queueManageThread;

    //检查线程在不在
    volatile boolean waitStatus = true;
    
    /**
     * Set false in the finally of queueManageThread's run, as waitStatus is for listManageThread.
     * checkTask reads both from another thread, hence volatile.
     */
    volatile boolean readyStatus = true;
    
    /**
     * Due tasks waiting to run, lowest weight first; every access is synchronized on this object.
     */
    private SortedLinkedListQueue<BaseTask> readyQueue;
    
    /**
     * Scheduled tasks not yet due, plus periodic tasks, which stay here between runs.
     */
    private Vector<BaseTask> waitList;
    
    public TaskManager()
    {
    	this.readyQueue = new  SortedLinkedListQueue<BaseTask>();
        this.waitList = new  Vector<BaseTask>();
    	// queueManage runs first because the scheduling thread locks and notifies
    	// queueManageThread, which must already be assigned.
    	init();
    }
    
    public boolean addTask(BaseTask task)
    {
        boolean bool = true;
        if (task == null)
        {
            bool = false;
        }
        else
        {
            // An unset start time (≤0) counts from now; a set one is shifted by the delay.
            // Example: delay 5000 with start 0 gives now + 5000.
            if (task.getStartTime() <= 0)
                task.setStartTime(System.currentTimeMillis() + task.getDelay());
            else
                task.setStartTime(task.getStartTime() + task.getDelay());
            synchronized (waitList)
            {
                waitList.add(task);
                // Only the add that makes the list non-empty wakes the scheduling thread from its
                // idle wait. When other entries are present, the new task is seen after that
                // thread's current timed wait ends.
                if (waitList.size() == 1)
                    synchronized (listManageThread)
                    {
                        listManageThread.notify();
                    }
            }
        }
        return bool;
    }
    
    /**
     * 终止线程
     */
    public void close()
    {
    	// Each thread's interrupt override sets its loop flag before interrupting, so the thread
    	// leaves its loop even when it is not blocked.
    	listManageThread.interrupt();
    	queueManageThread.interrupt();
    }
    
    private void init()
    {
        queueManage();
        waitListManage();
    }
    
    private void waitListManage()
    {
        listManageThread = new Thread()
        {
            long current;
            
            long sleepTime;
            
            boolean isInterrupted = false;

            public void run()
             {

                try
                {
                    while (!isInterrupted)
                    {
                        int i;
                        synchronized (waitList)
                        {
                            i = waitList.size();
                        }
                        // With nothing scheduled, the thread waits up to 5 s and then checks
                        // again; a notify from addTask ends the wait sooner.
                        if (i <= 0)
                        {
                            synchronized (listManageThread)
                            {
                                try
                                {
                                    listManageThread.wait(5000);
                                    continue;
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        current = System.currentTimeMillis();
                        long mid = 0;
                        sleepTime = 0;
                        synchronized (waitList)
                        {
                            // Entries are collected and removed after the loop, because removing
                            // from a Vector while iterating it fails the iterator.
                            List<BaseTask> toRemoveList = new ArrayList<BaseTask>();
                            for (BaseTask s : waitList)
                            {
                                if (s.getStartTime() <= current)
                                {
                                    // Weight 0 skips the queue and runs on a new thread, and the
                                    // entry is dropped even if it has a period.
                                    if (s.getWeight() == 0)
                                    {
                                        excuteImmediately(s);
                                        toRemoveList.add(s);
                                    }
                                    else
                                    {
                                        synchronized (readyQueue)
                                        {
                                            readyQueue.push(s, s.getWeight());
                                        }
                                        // Notifying only when the queue reaches one item is
                                        // enough, because the queue thread waits only after
                                        // finding the queue empty.
                                        if (readyQueue.size() == 1)
                                            synchronized (queueManageThread)
                                            {
                                                queueManageThread.notify();
                                            }
                                        if (s.getPeriod() <= 0)
                                            toRemoveList.add(s);
                                        else
                                        {
                                            // The next start is the next period boundary after
                                            // now, counted from the old start. Example: start
                                            // 1000, period 600 and now 2300 give mid 100 and next
                                            // 2800 (1000 + 3×600); mid 0 gives now + 600.
                                            mid = (current - s.getStartTime()) % s.getPeriod();

                                            long next;
                                            if (mid > 0)
                                            {
                                                next = current + (s.getPeriod() - mid);

                                            }
                                            else
                                                next = current + s.getPeriod();
                                            s.setStartTime(next);
                                        }
                                    }
                                }
                                // Entries still due now are being removed and are skipped. The
                                // first other entry sets sleepTime; after that it keeps the
                                // smallest time until a start in the list.
                                if (s.getStartTime() <= current)
                                    continue;
                                if (sleepTime == 0)
                                {
                                    sleepTime = s.getStartTime() - current;
                                    continue;
                                }
                                if (s.getStartTime() - current < sleepTime)
                                    sleepTime = s.getStartTime() - current;
                            }
                            if (toRemoveList.size() > 0)
                                waitList.removeAll(toRemoveList);
                        }
                        // Time spent scanning is subtracted from the wait. If nothing lies in the
                        // future, sleepTime starts at 0 and goes negative, so the loop scans again
                        // at once.
                        sleepTime -= System.currentTimeMillis() - current;
                        if (sleepTime > 1)
                        {
                            synchronized (listManageThread)
                            {
                                try
                                {
                                    // this is listManageThread itself, so the wait uses the
                                    // monitor held here and the notify from addTask reaches it.
                                    this.wait(sleepTime);
                                }
                                catch (InterruptedException e)
                                {
                                    DebugUtil.print_i("listManageThread线程被打断！");
                                }
                            }
                        }
                    }
                }
                finally
                {
                    waitStatus = false;
                }
            }
            
            public void interrupt()
            {
                isInterrupted = true;
                super.interrupt();
            }
        };
        listManageThread.start();
    }
    
    private void queueManage()
    {
        queueManageThread = new Thread()
        {
        	boolean isInterrupted = false;
        	
            public void run()
             {
                try
                {
                    while (!isInterrupted)
                    {
                        int i;
                        synchronized (readyQueue)
                        {
                            i = readyQueue.size();
                        }
                        if (i == 0)
                        {
                            synchronized (queueManageThread)
                            {
                                try
                                {
                                    boolean empty;
                                    // Emptiness is checked again while holding queueManageThread's
                                    // monitor. The scheduling thread needs that monitor to notify,
                                    // so a push between the two checks still wakes this wait
                                    // instead of being missed.
                                    synchronized (readyQueue)
                                    {
                                        empty = readyQueue.size() == 0;
                                    }
                                    // Waits at most 1800000 ms (30 min); an interrupt loops back
                                    // to test isInterrupted.
                                    if (empty)
                                        this.wait(1800000);
                                }
                                catch (InterruptedException e)
                                {
                                }
                                continue;
                            }
                        }
                        synchronized (readyQueue)
                        {
                            // The readyQueue lock is held while the task runs, so the scheduling
                            // thread's next push blocks until the task returns.
                            BaseTask task = readyQueue.pull().value;
                            excute(task);
                        }
                    }
                }
                finally
                {
                    readyStatus = false;
                }
            }
            
            public void interrupt()
            {
                isInterrupted = true;
                super.interrupt();
            }
        };
        queueManageThread.start();
    }
    
    /**
     * 立即执行不需要排队，优先于其它任务
     */
    private void excuteImmediately(final BaseTask task)
    {
        // Each weight-0 task gets its own thread and can run alongside the queued task and other
        // immediate ones.
        new Thread()
        {
            public void run()
            {
            	TaskManager.this.excute(task);
            }
        }.start();
    }
    
    private void excute(BaseTask task)
    {
        try
        {
            task.execute();
        }
        catch (Exception e)
        {
            DebugUtil.print_i("task:" + task.getClass().getName() + ";" + " error:" + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 该方法会验证任务执行是否故障，故障的话就打印日志并中断另一个线程。返回true表示线程正常，false表示故障。
     */
    public boolean checkTask()
    {
        // If the scheduling thread has ended, the queue thread is interrupted when it is still
        // running. If only the queue thread has ended, the scheduling thread is interrupted. The
        // result is true only while both flags are still true.
        boolean isNormal = false;
        if (!waitStatus)
        {
            if (readyStatus)
                queueManageThread.interrupt();
            DebugUtil.print_i("queueManageThread.interrupt()");
        }
        else if (!readyStatus)
        {
            DebugUtil.print_i("listManageThread.interrupt()");
            listManageThread.interrupt();
        }
        else
            isNormal = true;
        return isNormal;
    }
}
