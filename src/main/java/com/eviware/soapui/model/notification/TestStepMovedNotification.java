/*
 * Carries a test step together with the index it was at and an offset, all fixed at construction;
 * there are no setters, so each instance keeps the values it was built with.
 */
package com.eviware.soapui.model.notification;

import com.eviware.soapui.model.testsuite.TestStep;
import com.welvitro.ready.core.event.ReadyApiMessage;

public class TestStepMovedNotification implements ReadyApiMessage
{
    private TestStep testStep;
    private int fromIndex;
    private int offset;

    public TestStepMovedNotification( TestStep testStep, int fromIndex, int offset )
    {
        this.testStep = testStep;
        this.fromIndex = fromIndex;
        this.offset = offset;
    }

    public TestStep getTestStep()
    {
        return testStep;
    }

    public int getFromIndex()
    {
        return fromIndex;
    }

    public int getOffset()
    {
        return offset;
    }
}
