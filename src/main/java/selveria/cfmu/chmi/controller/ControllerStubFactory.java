package selveria.cfmu.chmi.controller;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

/**
 * Makes the stubs of the controllers: a stub implements its interface by calling the method of
 * the same name and parameters on its controller, on the Swing event thread. A call from another
 * thread waits for the result there; a call on the event thread runs at once.
 */
public final class ControllerStubFactory {

    private ControllerStubFactory() {
    }

    /**
     * @param stubType the interface of the stub
     * @param controller the controller that the stub calls
     * @return the stub
     */
    public static <S> S newStub(Class<S> stubType, final Controller controller) {
        return stubType.cast(Proxy.newProxyInstance(stubType.getClassLoader(), new Class<?>[] {stubType},
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        final Method target = controller.getClass().getMethod(method.getName(), method.getParameterTypes());
                        final Object[] arguments = args;
                        final Object[] result = new Object[1];
                        final Throwable[] failure = new Throwable[1];
                        Runnable call = new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    result[0] = target.invoke(controller, arguments);
                                } catch (InvocationTargetException e) {
                                    failure[0] = e.getCause();
                                } catch (Exception e) {
                                    failure[0] = e;
                                }
                            }
                        };
                        if (SwingUtilities.isEventDispatchThread()) {
                            call.run();
                        } else {
                            SwingUtilities.invokeAndWait(call);
                        }
                        if (failure[0] != null) {
                            throw failure[0];
                        }
                        return result[0];
                    }
                }));
    }
}
