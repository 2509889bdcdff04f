/*
 * A fixed-size pool of worker threads pulling from one shared queue, where a task is handed out
 * only once its grabLocks succeeds, so tasks whose locks are busy stay queued while later ones
 * run. All queue state is guarded by the list's monitor: addWork appends and notifies, and a
 * worker scans for the first task whose lock object was not already denied in that pass. After
 * each task the worker releases its locks and notifies, so a waiting worker rescans for tasks that
 * were blocked. startWorkThreads must run before work is consumed; destroyWorkThreads clears the
 * alive flag and wakes every waiting worker.
 */
package blackboard.collab.server;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * <p>A threaded queue that supports marking a task as not-ready</p>
 *
 */
public class QueuedWorkThreadPool
{
    private String _name;
    private ThreadGroup _workerThreads;
    private int _numWorkerThreads;
    private LinkedList _list;
    /**
     * Volatile because worker run loops and isQueueOpen read it without holding the list monitor.
     */
    private volatile boolean _isAlive;
    /**
     * Lock objects that failed grabLocks during the current scan; only touched while holding the
     * list monitor and cleared at the start of every scan.
     */
    private ArrayList _deniedLocks;

    public QueuedWorkThreadPool(String name, int numWorkerThreads)
    {
        this(Thread.currentThread().getThreadGroup(), name, numWorkerThreads);
    }

    public QueuedWorkThreadPool(ThreadGroup parent, String name, int numWorkerThreads)
    {
        _name = name;
        _numWorkerThreads = numWorkerThreads;
        _workerThreads = new ThreadGroup(parent, "BbThreadPool: " + name);
        _workerThreads.setDaemon(true);
        _list = new LinkedList();
        _deniedLocks = new ArrayList();
    }

    public int getQueueLength()
    {
        return _list.size();
    }

    /**
     * Returns the first queued task, in queue order, whose locks it can take. Example: queue [A
     * lock X, B lock X, C lock Y] with X busy: A fails and X is recorded, B is skipped without
     * calling grabLocks, C takes Y and is removed and returned. If no task succeeds, the loop
     * waits for the next notify before scanning again.
     */
    private Task popNextAvailableTask() throws InterruptedException
    {
        Task next = null;

        synchronized (_list)
        {
            boolean firstTry = true;
            while (_isAlive)
            {
                // Only wait on the first pass if nothing is queued; after a pass
                // in which no task could take its locks, wait for the next notify.
                if (_list.isEmpty() || !firstTry)
                {
                    _list.wait();
                }
                firstTry = false;
                // After waking, shutdown or an empty queue (another worker took the task, or a
                // spurious wakeup) sends the loop back to its check without scanning.
                if (!(_isAlive && !_list.isEmpty()))
                {
                    continue;
                }
                // Clear local locks.
                _deniedLocks.clear();

                for (int i = 0; i < _list.size(); i++)
                {
                    next = (Task)_list.get(i);
                    // If the lock was already denied in this cycle, don't re-test it.
                    if (_deniedLocks.contains(next.getLockObject()))
                    {
                        continue;
                    }
                    // Try to grab the locks; if that fails, remember the lock as
                    // denied for the rest of this cycle.
                    if (next.grabLocks())
                    {
                        _list.remove(i);
                        return next;
                    }
                    else
                    {
                        _deniedLocks.add(next.getLockObject());
                    }
                }
            }
        }
        // Reached only once the alive flag is false, so workers blocked here leave with
        // InterruptedException.
        BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("collab_server");
        String strException = _bundle.getString("queue.closed.exception");
        throw new InterruptedException(strException);
    }

    public boolean isQueueOpen()
    {
        return _isAlive;
    }

    /**
     * The flag is set before any thread starts so the new run loops do not exit at once; after
     * destroyWorkThreads the flag is false again, so a second call creates a fresh set of threads.
     */
    public void startWorkThreads()
    {
        if (_isAlive)
        {
            throw new RuntimeException("usage error, already started.");
        }
        _isAlive = true;
        WorkerThread thread = null;
        for (int i = 0; i < _numWorkerThreads; i++)
        {
            thread = new WorkerThread(this, _workerThreads, "Worker_" + i + ":" + _name);
            thread.start();
        }
    }

    /**
     * Null tasks are rejected up front because workers call grabLocks and getLockObject on every
     * queued entry.
     */
    public void addWork(Task task)
    {

        if (task == null)
        {
            BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("collab_server");
            String strException = _bundle.getString("task.not.null.exception");

            throw new IllegalArgumentException(strException);
        }
        synchronized (_list)
        {
            _list.add(task);
            // Wakes a single waiting worker, which is enough for one new task.
            _list.notify();
        }
    }

    public void destroyWorkThreads()
    {
        synchronized (_list)
        {
            _isAlive = false;
            _list.notifyAll();
        }
    }

    /**
     * Called after a task releases its locks, so one waiting worker rescans tasks that were
     * blocked on those locks.
     */
    public void doNotify()
    {
        synchronized (_list)
        {
            _list.notify();
        }
    }

    private static class WorkerThread extends Thread
    {
        private final QueuedWorkThreadPool pool;

        WorkerThread(QueuedWorkThreadPool pool, ThreadGroup group, String name)
        {
            super(group, name);
            this.pool = pool;
            super.setPriority(Thread.NORM_PRIORITY);
        }

        public void run()
        {
            while (pool._isAlive)
            {
                Task task = null;
                try
                {
                    // might also, of course, throw a runtime exception
                    task = pool.popNextAvailableTask();
                    // Any exception from doWork is caught below, but an Error still runs the
                    // finally block and then ends this thread.
                    task.doWork();
                }
                catch (InterruptedException e)
                {
                    BbServiceManager.getLogService().logDebug("Worker thread interrupted: " + toString());
                }
                catch (Exception ex)
                {
                    BbServiceManager.getLogService().logError(
                        "Error running task '" + task + "' ", ex );
                }
                finally
                {
                    // A task is only returned after grabLocks succeeded, so releasing here pairs
                    // each successful grab with one release, even when doWork throws.
                    if (task != null)
                    {
                        task.releaseLocks();
                        pool.doNotify();
                    }
                }
            }
        }
    }

}
