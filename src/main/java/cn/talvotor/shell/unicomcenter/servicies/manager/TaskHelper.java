/*
 * Android service that builds and starts scheduled tasks from the static tasks table the first
 * time it is started, then runs a watchdog thread. Each row is turned into a BaseTask through its
 * no-argument constructor, which is given a start time, delay, period and weight before start() is
 * called. The watchdog calls BaseTask.checkTask() once per listenerPeriod. When that check fails,
 * it calls BaseTask.renew() and builds every row again. onDestroy tears the manager down through
 * BaseTask.destroyManager() and ends the watchdog loop. ctx is set in onCreate and set back to
 * null in onDestroy.
 */
package cn.talvotor.shell.unicomcenter.servicies.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;

/**
 * 定时调度进程，在onStartCommand方法中调用start()开始所加的任务，在ondestroy中调用stop方法。
 * 
 */
public class TaskHelper extends Service
{
    public static Context ctx;
    
    /**
     * 需要调度的task列表，每条需要执行的任务具体属性作为一个数组有5个属性，分别为<br>
     * 1、 执行类 <br>
     * 2、 执行开始时间，不设置（0）的话从当前时间开始 <br>
     * 3、 延时，在此基础上延时多久开始<br>
     * 4、 周期<br>
     * 5、 权重，权重为0的任务立即执行，其余权重越小的任务越优先执行<br>
     * 例：<br>
     * Object[][] tasks ={ <br>
     * {LocationTask.class,0L, 0L,1000L, 1},{LocationTask.class,0L,
     * 0L,1000L,1}};<br>
     */
    public static Object[][] tasks = { { TaskHelper.class, 0L, 0L, 1 * 60 * 1000L, 5 } };
    
    /**
     * Volatile because the watchdog thread reads it while onDestroy writes it on the service's
     * thread.
     */
    volatile boolean isalive = true;
    
    private boolean started = false;
    
    /**
     * 600000 ms, that is ten minutes between watchdog checks.
     */
    long listenerPeriod = 10 * 60 * 1000L;
    
    /**
     * 启动所有任务
     */
    private void start()
    {
        for (Object[] task : tasks)
        {
            Class c = (Class)task[0];
            try
            {
                BaseTask task1 = (BaseTask)c.getConstructor().newInstance();
                // The casts need the boxed types used in the table: Long in columns 2–4 and
                // Integer in column 5. A plain int literal where a Long is expected fails the
                // cast.
                task1.setStartTime((Long)task[1]);
                task1.setDelay((Long)task[2]);
                task1.setPeriod((Long)task[3]);
                task1.setWeight((Integer)task[4]);
                task1.start();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 终止执行
     */
    private void stop()
    {
        BaseTask.destroyManager();
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        ctx = this;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs on every startService call; the rows and the listener thread are started only on
        // the first call.
        if (!started)
        {
            started = true;
            start();
            new TaskListener().start();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onDestroy()
    {
        stop();
        isalive = false;
        ctx = null;
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    /**
     * 监听线程，每10分钟检查一下线程状态。
     * 
     */
    private class TaskListener extends Thread
    {
        @Override
        public void run()
        {
            while (isalive)
            {
                try
                {
                    // An interrupt only ends the sleep early; the check below still runs.
                    sleep(listenerPeriod);
                }
                catch (InterruptedException e)
                {}
                if (!BaseTask.checkTask())
                {
                    BaseTask.renew();
                    TaskHelper.this.start();
                }
                
            }
        }
    }
}
