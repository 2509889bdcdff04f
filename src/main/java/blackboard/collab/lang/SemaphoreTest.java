/*
 * Stress test that starts 100 threads sharing one tester, and so one Semaphore and one counter.
 * Each thread loops forever: it takes the lock after a random pause, holds it for another pause,
 * and exits the process if it sees more than one holder at once.
 */
package blackboard.collab.lang;

import java.util.Random;

/**
 * Test for Semaphore
 */
public class SemaphoreTest implements Runnable {
    
    private final Semaphore _lock = new Semaphore("Lock");
    private volatile int _count;
    private Random _random = new Random();

    public void run() {
        for (;;) testLock();
    }

    private long nextSleep() {
        // nextFloat lies in [0, 1), so pauses run from 0 to 499 ms; for example, 0.25 gives 125.
        return (long) (500 * _random.nextFloat());
    }
    
    private void testLock() {
        try {
            Thread.sleep(nextSleep());
            System.out.println("\n" + Thread.currentThread().getName() + " entering wait lock");
            _lock.waitForLock();
            ++_count;
            Thread.sleep(nextSleep());
            if (_count > 1) {
                System.out.println("ERROR: " + _count + " lock holders!");
                System.exit(1);
            }
        } 
        catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        finally {
            --_count;
            System.out.println("\n" + Thread.currentThread().getName() + " releasing lock");
            _lock.releaseLock();
        }
    }
    
    public static final void main(String[] args) {
        SemaphoreTest tester = new SemaphoreTest();
        for(int i = 0; i < 100; i++) {
            Thread t = new Thread(tester, "thread-" + i);
            t.start();
        }
    }
}
