/*
 * A step of a test case; TestStepMovedNotification carries one when it is moved.
 */
package com.eviware.soapui.model.testsuite;

public interface TestStep
{
}
