/* Replacement (stand-in) for the archive framework's ProxyListener, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.log4j.Logger;

/**
 * Listeners built by reflection: every event of the listener interface calls
 * target.methodName(event, args...), choosing the overload that best fits the runtime types.
 */
public class ProxyListener {

	private static final Logger logger = Logger.getLogger(ProxyListener.class);

	public static Object makeProxy(Object target, String methodName, Class<?> listenerInterface) {
		return makeProxy(target, methodName, listenerInterface, new Object[0]);
	}

	public static Object makeProxy(final Object target, final String methodName, Class<?> listenerInterface, Object[] args) {
		final Object[] extra = args == null ? new Object[0] : args;
		return Proxy.newProxyInstance(listenerInterface.getClassLoader(), new Class<?>[] { listenerInterface },
				(proxy, method, eventArgs) -> {
					if (method.getDeclaringClass() == Object.class) {
						switch (method.getName()) {
							case "equals": return proxy == eventArgs[0];
							case "hashCode": return System.identityHashCode(proxy);
							default: return "ProxyListener[" + target.getClass().getName() + "." + methodName + "]";
						}
					}
					int n = eventArgs == null ? 0 : eventArgs.length;
					Object[] callArgs = new Object[n + extra.length];
					if (n > 0) {
						System.arraycopy(eventArgs, 0, callArgs, 0, n);
					}
					System.arraycopy(extra, 0, callArgs, n, extra.length);
					Method handler = AbstractVisitor.findMethod(target.getClass(), methodName, callArgs);
					if (handler == null) {
						logger.error("No method " + methodName + " in " + target.getClass().getName() + " for " + method.getName());
						return null;
					}
					AbstractVisitor.invoke(handler, target, callArgs);
					return null;
				});
	}
}
