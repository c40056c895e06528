package app.task;

import com.sytenia.metawp.app.AppApplication;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure: state holds the application instance and the join point.
 */
public class AppLaunchTask extends AroundClosure {
    public AppLaunchTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AppApplication.invokeAdvisedBody((AppApplication) state[0], (JoinPoint) state[1]);
        return null;
    }
}
