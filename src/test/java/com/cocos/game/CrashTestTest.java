/*
 * Robolectric tests for CrashTest. Each test method must throw the exception it names, and
 * testThreadException must fail on a separate thread instead of on the caller's.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CrashTestTest {
    @Test
    public void eachMethodThrowsTheExceptionItNames() {
        // Method references let assertThrows run each call and check the exception class.
        assertThrows(NullPointerException.class, CrashTest::testNullPointer);
        assertThrows(ArrayIndexOutOfBoundsException.class, CrashTest::testArrayIndexOutOfBounds);
        assertThrows(ArrayStoreException.class, CrashTest::testArrayStore);
        assertThrows(StringIndexOutOfBoundsException.class, CrashTest::testIndexOutOfBounds);
        assertThrows(ArithmeticException.class, CrashTest::testArithmetic);
        assertThrows(ClassCastException.class, CrashTest::testClassCast);
        assertThrows(IllegalArgumentException.class, CrashTest::testIllegalArgument);
        assertThrows(IllegalStateException.class, CrashTest::testIllegalState);
        // assertThrows accepts subclasses too, so any RuntimeException passes here.
        assertThrows(RuntimeException.class, CrashTest::testFatal);
        CrashTest.printTestMethods();
        // The count covers every entry the calls above logged under the CrashTest tag, including
        // printTestMethods. Adding or removing a log call in CrashTest changes it.
        assertEquals(12, ShadowLog.getLogsForTag("CrashTest").size());
    }

    @Test
    public void threadExceptionKillsItsOwnThreadNotTheCaller() throws Exception {
        Throwable[] caught = new Throwable[1];
        Thread[] where = new Thread[1];
        CountDownLatch done = new CountDownLatch(1);
        // The previous default handler is saved and restored in finally, so the test's handler
        // does not leak into other tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            where[0] = thread;
            caught[0] = e;
            done.countDown();
        });
        try {
            CrashTest.testThreadException();
            // await returns false if the handler is not reached within 5 s, which fails the test
            // instead of hanging.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // A different thread in the handler proves the exception was thrown off the caller's
        // thread.
        assertNotSame(Thread.currentThread(), where[0]);
        assertEquals("子线程异常测试", caught[0].getMessage());
    }
}
