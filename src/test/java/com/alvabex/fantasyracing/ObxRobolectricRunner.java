/*
 * Extends Robolectric's runner but changes only the class loader configuration for each test
 * method. Sandbox setup and running the tests are inherited unchanged.
 */
package com.alvabex.fantasyracing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The Robolectric runner of every Android test: ObjectBox's native library loads once per JVM, so io.objectbox
 * stays outside Robolectric's sandbox class loader.
 */
public class ObxRobolectricRunner extends RobolectricTestRunner {

    public ObxRobolectricRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the parent's configuration for this method so its own exclusions are kept,
        // then adds io.objectbox to the packages the sandbox does not acquire.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("io.objectbox")
                .build();
    }
}
