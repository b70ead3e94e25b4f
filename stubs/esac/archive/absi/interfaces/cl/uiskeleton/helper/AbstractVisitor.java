/* Replacement (stand-in) for the archive framework's AbstractVisitor, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Reflective double dispatch: subclasses declare public overloads such as visit(PaginationItem)
 * and the one taking the most specific type of the argument's runtime class is called.
 */
public abstract class AbstractVisitor {

	private static final Logger logger = Logger.getLogger(AbstractVisitor.class);

	/** Calls this visitor's visit(..) overload for o; does nothing when there is none. */
	public void voidVisit(Object o) throws Exception {
		Method method = findMethod(getClass(), "visit", new Object[] { o });
		if (method == null) {
			logger.debug(getClass().getName() + " has no visit method for " + (o == null ? null : o.getClass().getName()));
			return;
		}
		invoke(method, this, new Object[] { o });
	}

	/** Calls this visitor's visit(..) overload for o and returns its result. */
	public Object visit(Object o) throws Exception {
		return visit(o, "visit");
	}

	/** Calls this visitor's methodName(..) overload for o and returns its result. */
	public Object visit(Object o, String methodName) throws Exception {
		Method method = findMethod(getClass(), methodName, new Object[] { o });
		if (method == null) {
			throw new NoSuchMethodException(getClass().getName() + "." + methodName + "(" + (o == null ? null : o.getClass().getName()) + ")");
		}
		return invoke(method, this, new Object[] { o });
	}

	/** The public method of cls with that name whose parameters most specifically fit the arguments, or null. */
	public static Method findMethod(Class<?> cls, String name, Object[] args) {
		Method best = null;
		for (Method method : cls.getMethods()) {
			if (method.isBridge() || method.getDeclaringClass() == AbstractVisitor.class || !method.getName().equals(name) || method.getParameterCount() != args.length
					|| !fits(method.getParameterTypes(), args)) {
				continue;
			}
			if (best == null || isMoreSpecific(method.getParameterTypes(), best.getParameterTypes())) {
				best = method;
			}
		}
		return best;
	}

	/** Invokes the method, passing on what it throws. */
	public static Object invoke(Method method, Object target, Object[] args) throws Exception {
		try {
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			throw (Error) cause;
		}
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null ? types[i].isPrimitive() : !wrap(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static boolean isMoreSpecific(Class<?>[] a, Class<?>[] b) {
		for (int i = 0; i < a.length; i++) {
			if (!wrap(b[i]).isAssignableFrom(wrap(a[i]))) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		return type == int.class ? Integer.class : type == long.class ? Long.class : type == boolean.class ? Boolean.class
				: type == double.class ? Double.class : type == float.class ? Float.class : type == short.class ? Short.class
				: type == byte.class ? Byte.class : type == char.class ? Character.class : Void.class;
	}
}
