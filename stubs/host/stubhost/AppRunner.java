// The app's host here: Robolectric, with the stand-in servers up. httpclient's org.apache.http
// is kept out of the sandbox (android-all holds an older copy), and so are the servers.
package stubhost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import stubservers.StubServers;

public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws Exception {
        super(testClass);
        StubServers.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("stubservers.")
                .doNotAcquireClass("stubservers.StubServers")
                .build();
    }
}
