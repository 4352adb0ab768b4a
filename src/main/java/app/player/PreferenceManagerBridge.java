/*
 * Reaches PreferenceManager members that are not public. create calls its (Activity, int)
 * constructor, and every other method goes through call, which looks up a declared method by name
 * and exact parameter types, makes it accessible and invokes it. Any failure, whether a member the
 * platform lacks or an exception thrown inside the invoked method, is rethrown wrapped in
 * RuntimeException.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Calls the members of PreferenceManager that the SDK hides, by reflection.
 */
public final class PreferenceManagerBridge
{
	public static PreferenceManager create(Activity activity, int firstRequestCode)
	{
		try
		{
			// The parameter types must match exactly: int.class, not Integer.class. newInstance
			// unboxes the Integer argument.
			Constructor<PreferenceManager> constructor = PreferenceManager.class
					.getDeclaredConstructor(Activity.class, int.class);
			constructor.setAccessible(true);
			return constructor.newInstance(activity, firstRequestCode);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public static PreferenceScreen inflateFromResource(PreferenceManager manager, Context context,
			int resId, PreferenceScreen rootPreferences)
	{
		return (PreferenceScreen)call(manager, "inflateFromResource",
				new Class[] { Context.class, int.class, PreferenceScreen.class },
				context, resId, rootPreferences);
	}
	
	public static PreferenceScreen getPreferenceScreen(PreferenceManager manager)
	{
		// An empty type array selects the no-argument overload, and no arguments are passed.
		return (PreferenceScreen)call(manager, "getPreferenceScreen", new Class[0]);
	}
	
	public static boolean setPreferences(PreferenceManager manager, PreferenceScreen screen)
	{
		return (Boolean)call(manager, "setPreferences", new Class[] { PreferenceScreen.class }, screen);
	}
	
	public static void setOnPreferenceTreeClickListener(PreferenceManager manager,
			PreferenceManager.OnPreferenceTreeClickListener listener)
	{
		call(manager, "setOnPreferenceTreeClickListener",
				new Class[] { PreferenceManager.OnPreferenceTreeClickListener.class }, listener);
	}
	
	private static Object call(PreferenceManager manager, String name, Class[] types, Object... args)
	{
		try
		{
			// getDeclaredMethod searches PreferenceManager itself, not its superclasses, and needs
			// primitive types such as int.class where the method takes them.
			Method method = PreferenceManager.class.getDeclaredMethod(name, types);
			method.setAccessible(true);
			// An exception thrown by the target method arrives here wrapped in
			// InvocationTargetException and is wrapped once more below.
			return method.invoke(manager, args);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
