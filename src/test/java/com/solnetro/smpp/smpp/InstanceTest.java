/*
 * Checks that SMPPMsgFactory and SMPPParser load the classes named in Constants once and cache
 * them, that a name which cannot be loaded gives IllegalStateException, and how the sequence
 * counter runs and restarts. The tests write the static fields directly, so any test that changes
 * them must restore them for the tests that run after it.
 */
package com.solnetro.smpp.smpp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.solnetro.smpp.util.Constants;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class InstanceTest {

    @Test
    void getInstanceLoadsTheNamedClassesOnce() {
        SMPPMsgFactory factory = SMPPMsgFactory.getInstance();
        SMPPParser parser = SMPPParser.getInstance();
        assertEquals(Constants.smppMsgFactory, factory.getClass().getName());
        assertEquals(Constants.smppParser, parser.getClass().getName());
        // A second call returns the cached object.
        assertSame(factory, SMPPMsgFactory.getInstance());
        assertSame(parser, SMPPParser.getInstance());
    }

    @Test
    void getInstanceThrowsWhenTheNamedClassCannotBeLoaded() {
        String factoryName = Constants.smppMsgFactory, parserName = Constants.smppParser;
        SMPPMsgFactory factory = SMPPMsgFactory.getInstance();
        SMPPParser parser = SMPPParser.getInstance();
        try {
            // Clearing the cached instances forces a fresh load from the changed names; without
            // this, getInstance would return the cached objects and never throw.
            SMPPMsgFactory.instance = null;
            SMPPParser.smsParser = null;
            Constants.smppMsgFactory = Constants.smppParser = "com.solnetro.smpp.impl.Missing";
            // The timeout fails the test if a load blocks, instead of stalling the run.
            assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
                assertThrows(IllegalStateException.class, SMPPMsgFactory::getInstance);
                assertThrows(IllegalStateException.class, SMPPParser::getInstance);
            });
        } finally {
            // Both the names and the instances are restored, so later tests get the original
            // singletons.
            Constants.smppMsgFactory = factoryName;
            Constants.smppParser = parserName;
            SMPPMsgFactory.instance = factory;
            SMPPParser.smsParser = parser;
        }
    }

    @Test
    void sequenceNumbersCountUpAndRestartAtOne() {
        // nextSeq holds the value the next call returns; each call then increments it.
        SMPPMsgFactory.nextSeq = 7;
        assertEquals(7, SMPPMsgFactory.getNextSequenceNumber());
        assertEquals(8, SMPPMsgFactory.getNextSequenceNumber());
        SMPPMsgFactory.nextSeq = Integer.MAX_VALUE - 1;
        assertEquals(Integer.MAX_VALUE - 1, SMPPMsgFactory.getNextSequenceNumber());
        // After Integer.MAX_VALUE - 1 the next value is 1, so Integer.MAX_VALUE is skipped.
        assertEquals(1, SMPPMsgFactory.getNextSequenceNumber());
    }
}
