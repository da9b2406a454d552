// Stand-in for xUtils' ViewUtils: fills @ViewInject fields of an activity from its views and wires
// @OnClick methods as click listeners, at once (call after setContentView).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewUtils {
	private ViewUtils() {
	}

	public static void inject(final Activity activity) {
		try {
			for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					ViewInject inject = f.getAnnotation(ViewInject.class);
					if (inject != null) {
						f.setAccessible(true);
						f.set(activity, activity.findViewById(inject.value()));
					}
				}
				for (final Method m : c.getDeclaredMethods()) {
					OnClick click = m.getAnnotation(OnClick.class);
					View view = click == null ? null : activity.findViewById(click.value());
					if (view == null)
						continue;
					m.setAccessible(true);
					view.setOnClickListener(v -> {
						try {
							m.invoke(activity, v);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					});
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
