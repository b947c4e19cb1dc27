/*
 * Builds fully scoped property references by chaining private helpers from the step up to the
 * suite. Each level writes its ancestors first and then its own name after a '#', and only the
 * outermost protected method closes with "]#". For step "S" in case "C" of suite "T",
 * appendTestStep produces "#[T#C#S]#", appendTestCase produces "#[T#C]#", and appendTestSuite
 * produces "#[T]#". Project references are left to the superclass.
 */
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

/**
 * Same as the PropertyExpansionImpl but uses fully-qualified Property
 * references to minimize scoping ambiguity
 *
 */
public class ScopedPropertyExpansionImpl extends PropertyExpansionImpl {
    public ScopedPropertyExpansionImpl(TestProperty testProperty, String property) {
        super(testProperty, property);
    }

    /**
     * Delegates unchanged, so project-level references keep whatever PropertyExpansionImpl writes
     * rather than the bracketed form below.
     */
    protected void appendProject(StringBuffer xpath, Project project) {
        super.appendProject(xpath, project);
    }

    private void innerAppendProject(StringBuffer xpath, Project project) {
        // Only opens the bracket; the project name is not written, so every scoped reference
        // starts directly with the suite name.
        xpath.append("#[");
    }

    protected void appendTestSuite(StringBuffer xpath, TestSuite testSuite) {
        innerAppendTestSuite(xpath, testSuite);
        xpath.append("]#");
    }

    private void innerAppendTestSuite(StringBuffer xpath, TestSuite testSuite) {
        innerAppendProject(xpath, testSuite.getProject());
        xpath.append(testSuite.getName());
    }

    protected void appendTestCase(StringBuffer xpath, TestCase testCase) {
        innerAppendTestCase(xpath, testCase);
        xpath.append("]#");
    }

    private void innerAppendTestCase(StringBuffer xpath, TestCase testCase) {
        innerAppendTestSuite(xpath, testCase.getTestSuite());
        xpath.append('#');
        xpath.append(testCase.getName());
    }

    protected void appendTestStep(StringBuffer xpath, TestStep testStep) {
        innerAppendTestCase(xpath, testStep.getTestCase());
        xpath.append('#');
        xpath.append(testStep.getName());
        xpath.append("]#");
    }
}
