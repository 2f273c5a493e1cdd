// Stand-in for the device's OpenGL ES 1.1 (a device, not here): a GL11 that draws nothing, hands out
// texture names and keeps every call with its arguments, so that a start or a test can play the GL thread's part.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class gl_stub implements InvocationHandler {
	public final List<String> calls = new ArrayList<String>();
	int last_texture;

	public GL11 Create() {
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, this);
	}

	public Object invoke(Object proxy, Method m, Object[] args) {
		calls.add(m.getName() + Arrays.toString(args));
		if (m.getName().equals("glGenTextures")) {
			int[] textures = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				textures[(Integer) args[2] + i] = ++last_texture;
			}
		}
		if (m.getReturnType() == boolean.class) {
			return false;
		}
		return m.getReturnType() == int.class ? 0 : null;
	}
}
