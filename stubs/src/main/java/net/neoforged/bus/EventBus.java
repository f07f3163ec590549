// Stand-in for NeoForge's EventBus: calls each listener whose event type the posted event is; a one-argument listener's type is read from its caller's bytecode, as TypeTools would.
package net.neoforged.bus;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class EventBus implements IEventBus {
	private final List<Map.Entry<Class<?>, Consumer<Object>>> listeners = new CopyOnWriteArrayList<>();

	@Override
	public <T extends Event> void addListener(Consumer<T> listener) {
		StackWalker.StackFrame caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
				.walk(s -> s.filter(f -> f.getDeclaringClass() != EventBus.class).findFirst()).orElseThrow();
		listeners.add(entry(eventType(caller), listener));
	}

	@Override
	public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
		listeners.add(entry(type, listener));
	}

	@SuppressWarnings("unchecked")
	private static Map.Entry<Class<?>, Consumer<Object>> entry(Class<?> type, Consumer<?> listener) {
		return Map.entry(type, (Consumer<Object>) listener);
	}

	@Override
	public <T extends Event> T post(T event) {
		// Listeners run in the order added, each one even after the event is cancelled; NeoForge
		// orders them by priority and skips cancelled events for listeners that do not ask to
		// receive them.
		for (var l : listeners) if (l.getKey().isInstance(event)) l.getValue().accept(event);
		return event;
	}

	/** The parameter type of the lambda or method reference handed to addListener on the caller's line. */
	private static Class<?> eventType(StackWalker.StackFrame caller) {
		Class<?> owner = caller.getDeclaringClass();
		ClassNode node = new ClassNode();
		try (InputStream in = owner.getClassLoader().getResourceAsStream(owner.getName().replace('.', '/') + ".class")) {
			new ClassReader(in).accept(node, ClassReader.SKIP_FRAMES);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("cannot read " + owner, e);
		}
		for (MethodNode m : node.methods) {
			if (!m.name.equals(caller.getMethodName()) || !m.desc.equals(caller.getDescriptor())) continue;
			int line = -1;
			Type type = null;
			for (AbstractInsnNode insn : m.instructions) {
				if (insn instanceof LineNumberNode n) line = n.line;
				else if (line != caller.getLineNumber()) continue;
				else if (insn instanceof InvokeDynamicInsnNode indy && indy.bsmArgs.length > 2 && indy.bsmArgs[2] instanceof Type t) type = t;
				else if (insn instanceof MethodInsnNode call && call.name.equals("addListener") && type != null) {
					try {
						return Class.forName(type.getArgumentTypes()[0].getClassName(), false, owner.getClassLoader());
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		throw new IllegalStateException("cannot tell the event type of a listener added at " + caller);
	}
}
