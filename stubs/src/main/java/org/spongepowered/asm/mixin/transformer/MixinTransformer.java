// Stand-in for Mixin's MixinTransformer: weaves registered mixins into their target classes as they load (ASM).
package org.spongepowered.asm.mixin.transformer;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.MethodRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Supports what the mod's mixins use: @Accessor/@Invoker interfaces, @Inject at HEAD/RETURN/TAIL
 * (cancellable, CallbackInfoReturnable), @ModifyVariable(argsOnly) at HEAD, MixinExtras'
 * @ModifyExpressionValue at NEW, @Shadow fields and methods, @Unique fields and methods.
 */
public final class MixinTransformer implements ClassFileTransformer, Opcodes {
	public static final MixinTransformer INSTANCE = new MixinTransformer();

	private static final String PKG = "Lorg/spongepowered/asm/mixin/";
	private static final String MIXIN = PKG + "Mixin;", SHADOW = PKG + "Shadow;";
	private static final String ACCESSOR = PKG + "gen/Accessor;", INVOKER = PKG + "gen/Invoker;";
	private static final String INJECT = PKG + "injection/Inject;", MODIFY_VARIABLE = PKG + "injection/ModifyVariable;";
	private static final String MODIFY_EXPRESSION = "Lcom/llamalad7/mixinextras/injector/ModifyExpressionValue;";
	private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
	private static final String CIR = CI + "Returnable";

	private record Entry(ClassNode node, int priority, IMixinConfigPlugin plugin) implements IMixinInfo {
		@Override
		public String getClassName() {
			return node.name.replace('/', '.');
		}
	}

	private record Info(String superName, boolean isInterface) {
	}

	private final Map<String, List<Entry>> byTarget = new ConcurrentHashMap<>();
	private final Map<String, Info> hierarchy = new ConcurrentHashMap<>();

	private MixinTransformer() {
	}

	/** Registers one mixin class, read as bytes (never loaded); returns its target class names. */
	public List<String> register(ClassLoader loader, String mixinClass, IMixinConfigPlugin plugin) {
		ClassNode node = read(loader, mixinClass.replace('.', '/'), 0);
		AnnotationNode mixin = node == null ? null : annotation(node.visibleAnnotations, node.invisibleAnnotations, MIXIN);
		if (mixin == null) {
			warn("mixin class " + mixinClass + " is missing or not annotated with @Mixin");
			return List.of();
		}
		Entry entry = new Entry(node, value(mixin, "priority", 1000), plugin);
		List<String> targets = new ArrayList<>();
		for (Type t : this.<Type>list(mixin, "value")) targets.add(t.getClassName());
		for (String t : this.<String>list(mixin, "targets")) targets.add(t.replace('/', '.'));
		for (String t : targets) {
			List<Entry> entries = byTarget.computeIfAbsent(t.replace('.', '/'), k -> new CopyOnWriteArrayList<>());
			entries.add(entry);
			entries.sort(Comparator.comparingInt(Entry::priority));
		}
		return targets;
	}

	public Set<String> targets() {
		Set<String> names = new HashSet<>();
		for (String t : byTarget.keySet()) names.add(t.replace('/', '.'));
		return names;
	}

	@Override
	public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		List<Entry> mixins = className == null ? null : byTarget.get(className);
		if (mixins == null) return null;
		try {
			ClassNode target = new ClassNode();
			new ClassReader(bytes).accept(target, 0);
			String targetName = className.replace('/', '.');
			for (Entry m : mixins) {
				if (m.plugin != null && !m.plugin.shouldApplyMixin(targetName, m.getClassName())) continue;
				if (m.plugin != null) m.plugin.preApply(targetName, target, m.getClassName(), m);
				apply(target, m.node);
				if (m.plugin != null) m.plugin.postApply(targetName, target, m.getClassName(), m);
			}
			ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
				@Override
				protected String getCommonSuperClass(String a, String b) {
					return commonSuperClass(loader, a, b);
				}
			};
			target.accept(writer);
			return writer.toByteArray();
		} catch (Throwable t) {
			// A failure only prints and leaves the class as it was; Mixin raises an error when a
			// mixin of a required config cannot be applied.
			warn("failed to weave " + className + ": " + t);
			t.printStackTrace();
			return null;
		}
	}

	private void apply(ClassNode target, ClassNode mixin) {
		for (String itf : mixin.interfaces) if (!target.interfaces.contains(itf)) target.interfaces.add(itf);
		if ((mixin.access & ACC_INTERFACE) != 0) {
			if (!target.interfaces.contains(mixin.name)) target.interfaces.add(mixin.name);
			for (MethodNode m : mixin.methods) generateAccessor(target, mixin, m);
			return;
		}
		// Copy the mixin's fields (all but @Shadow) and concrete methods, with references to the mixin rewritten.
		for (FieldNode f : mixin.fields) {
			if (annotation(f.visibleAnnotations, f.invisibleAnnotations, SHADOW) != null || field(target, f.name) != null) continue;
			// Only the declaration is copied, so mixin field initializers never run: the mixin's
			// constructors are skipped below, whereas Mixin merges them into the target's
			// constructors and static initializer.
			target.fields.add(new FieldNode(f.access, f.name, f.desc, null, null));
		}
		// Every copied method gets this prefix; Mixin keeps the names of plain merged methods and
		// renames mainly injector handlers and clashing @Unique members.
		String prefix = mixin.name.substring(mixin.name.lastIndexOf('/') + 1) + "$";
		Map<String, String> mapping = new HashMap<>();
		mapping.put(mixin.name, target.name);
		List<MethodNode> copied = new ArrayList<>();
		for (MethodNode m : mixin.methods) {
			if ((m.access & ACC_ABSTRACT) != 0 || m.name.startsWith("<")
					|| annotation(m.visibleAnnotations, m.invisibleAnnotations, SHADOW) != null) continue;
			mapping.put(mixin.name + "." + m.name + m.desc, prefix + m.name);
			copied.add(m);
		}
		SimpleRemapper remapper = new SimpleRemapper(mapping);
		for (MethodNode m : copied) {
			MethodNode copy = new MethodNode(m.access, prefix + m.name, remapper.mapMethodDesc(m.desc), null,
					m.exceptions.toArray(new String[0]));
			m.accept(new MethodRemapper(copy, remapper));
			copy.visibleAnnotations = copy.invisibleAnnotations = null;
			copy.visibleParameterAnnotations = copy.invisibleParameterAnnotations = null;
			copy.visibleTypeAnnotations = copy.invisibleTypeAnnotations = null;
			target.methods.add(copy);
		}
		for (MethodNode m : copied) {
			MethodNode handler = method(target, prefix + m.name, remapper.mapMethodDesc(m.desc));
			AnnotationNode a;
			if ((a = annotation(m.visibleAnnotations, m.invisibleAnnotations, INJECT)) != null) {
				injectAll(target, mixin, handler, a, "inject");
			} else if ((a = annotation(m.visibleAnnotations, m.invisibleAnnotations, MODIFY_VARIABLE)) != null) {
				injectAll(target, mixin, handler, a, "variable");
			} else if ((a = annotation(m.visibleAnnotations, m.invisibleAnnotations, MODIFY_EXPRESSION)) != null) {
				injectAll(target, mixin, handler, a, "expression");
			}
		}
	}

	private void injectAll(ClassNode target, ClassNode mixin, MethodNode handler, AnnotationNode a, String kind) {
		Type[] hargs = Type.getArgumentTypes(handler.desc);
		int require = value(a, "require", -1);
		List<AnnotationNode> ats = new ArrayList<>();
		Object at = value(a, "at", null);
		if (at instanceof AnnotationNode one) ats.add(one);
		else if (at instanceof List<?> many) for (Object o : many) ats.add((AnnotationNode) o);
		for (String spec : this.<String>list(a, "method")) {
			String name = spec.contains("(") ? spec.substring(0, spec.indexOf('(')) : spec;
			String desc = spec.contains("(") ? spec.substring(spec.indexOf('(')) : null;
			int found = 0;
			for (MethodNode m : new ArrayList<>(target.methods)) {
				if (!m.name.equals(name) || (desc != null && !m.desc.equals(desc)) || m.instructions.size() == 0 || m == handler) continue;
				Type[] margs = Type.getArgumentTypes(m.desc);
				// A handler whose parameters do not match is silently skipped here; Mixin rejects
				// such a handler with an error.
				if (kind.equals("inject") && hargs.length > 1 && !Arrays.equals(margs, Arrays.copyOf(hargs, hargs.length - 1))) continue;
				if (kind.equals("variable") && !Arrays.asList(margs).contains(hargs[0])) continue;
				found++;
				for (AnnotationNode point : ats) {
					// Only each point's value and target are read; ordinal, shift, by and slice,
					// which Mixin honours, are ignored, so every matching point is used.
					String where = value(point, "value", "");
					switch (kind) {
						case "inject" -> injectCallback(target, m, handler, where, value(a, "cancellable", false));
						case "variable" -> modifyArgument(target, m, handler, where);
						default -> modifyNew(target, m, handler, where, value(point, "target", ""));
					}
				}
			}
			// An unmet require only warns here; Mixin throws an InjectionError.
			if (found == 0 && require != 0) {
				warn(mixin.name.replace('/', '.') + ": no method " + spec + " in " + target.name.replace('/', '.') + " for " + handler.name);
			}
		}
	}

	private void injectCallback(ClassNode target, MethodNode m, MethodNode h, String at, boolean cancellable) {
		List<AbstractInsnNode> points = new ArrayList<>();
		for (AbstractInsnNode insn : m.instructions) if (insn.getOpcode() >= IRETURN && insn.getOpcode() <= RETURN) points.add(insn);
		switch (at) {
			case "HEAD" -> points = List.of(m.instructions.getFirst());
			case "TAIL" -> points = points.isEmpty() ? points : List.of(points.get(points.size() - 1));
			case "RETURN" -> { }
			default -> { warn("unsupported @Inject point " + at + " in " + h.name); return; }
		}
		Type ret = Type.getReturnType(m.desc);
		Type[] hargs = Type.getArgumentTypes(h.desc), margs = Type.getArgumentTypes(m.desc);
		boolean returnable = hargs[hargs.length - 1].getInternalName().equals(CIR);
		String info = returnable ? CIR : CI;
		for (AbstractInsnNode point : points) {
			InsnList c = new InsnList();
			boolean onStack = !at.equals("HEAD") && ret.getSort() != Type.VOID;
			int value = onStack ? newLocal(m, ret) : -1, ci = newLocal(m, Type.getObjectType(info));
			if (onStack) c.add(new VarInsnNode(ret.getOpcode(ISTORE), value));
			c.add(new TypeInsnNode(NEW, info));
			c.add(new InsnNode(DUP));
			c.add(new LdcInsnNode(m.name));
			c.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
			if (returnable && onStack) {
				c.add(new VarInsnNode(ret.getOpcode(ILOAD), value));
				box(c, ret);
				c.add(new MethodInsnNode(INVOKESPECIAL, info, "<init>", "(Ljava/lang/String;ZLjava/lang/Object;)V", false));
			} else {
				c.add(new MethodInsnNode(INVOKESPECIAL, info, "<init>", "(Ljava/lang/String;Z)V", false));
			}
			c.add(new VarInsnNode(ASTORE, ci));
			if ((h.access & ACC_STATIC) == 0) c.add(new VarInsnNode(ALOAD, 0));
			int slot = (m.access & ACC_STATIC) != 0 ? 0 : 1;
			for (int i = 0; i < margs.length; i++) {
				if (i < hargs.length - 1) c.add(new VarInsnNode(margs[i].getOpcode(ILOAD), slot));
				slot += margs[i].getSize();
			}
			c.add(new VarInsnNode(ALOAD, ci));
			c.add(call(target, h));
			if (cancellable) {
				LabelNode go = new LabelNode();
				c.add(new VarInsnNode(ALOAD, ci));
				c.add(new MethodInsnNode(INVOKEVIRTUAL, info, "isCancelled", "()Z", false));
				c.add(new JumpInsnNode(IFEQ, go));
				if (ret.getSort() != Type.VOID) {
					c.add(new VarInsnNode(ALOAD, ci));
					c.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;", false));
					unbox(c, ret);
				}
				c.add(new InsnNode(ret.getOpcode(IRETURN)));
				c.add(go);
			}
			if (onStack) c.add(new VarInsnNode(ret.getOpcode(ILOAD), value));
			m.instructions.insertBefore(point, c);
		}
	}

	/** @ModifyVariable(argsOnly = true) at HEAD: the argument of the handler's type is replaced by its result. */
	private void modifyArgument(ClassNode target, MethodNode m, MethodNode h, String at) {
		if (!at.equals("HEAD")) {
			warn("unsupported @ModifyVariable point " + at + " in " + h.name);
			return;
		}
		Type type = Type.getArgumentTypes(h.desc)[0];
		int slot = (m.access & ACC_STATIC) != 0 ? 0 : 1;
		for (Type arg : Type.getArgumentTypes(m.desc)) {
			// The first argument of the handler's type is taken; Mixin's implicit selection fails
			// when several arguments share the type and no ordinal, index or name is given.
			if (arg.equals(type)) break;
			slot += arg.getSize();
		}
		InsnList c = new InsnList();
		if ((h.access & ACC_STATIC) == 0) c.add(new VarInsnNode(ALOAD, 0));
		c.add(new VarInsnNode(type.getOpcode(ILOAD), slot));
		c.add(call(target, h));
		c.add(new VarInsnNode(type.getOpcode(ISTORE), slot));
		m.instructions.insertBefore(m.instructions.getFirst(), c);
	}

	/** MixinExtras' @ModifyExpressionValue at NEW: the new object passes through the handler right after its constructor. */
	private void modifyNew(ClassNode target, MethodNode m, MethodNode h, String at, String type) {
		if (!at.equals("NEW")) {
			warn("unsupported @ModifyExpressionValue point " + at + " in " + h.name);
			return;
		}
		String name = type.startsWith("L") && type.endsWith(";") ? Type.getType(type).getInternalName() : type.replace('.', '/');
		List<AbstractInsnNode> inits = new ArrayList<>();
		for (AbstractInsnNode insn : m.instructions) {
			if (insn.getOpcode() != NEW || !((TypeInsnNode) insn).desc.equals(name)) continue;
			int depth = 0;
			for (AbstractInsnNode n = insn.getNext(); n != null; n = n.getNext()) {
				if (n.getOpcode() == NEW && ((TypeInsnNode) n).desc.equals(name)) depth++;
				if (n instanceof MethodInsnNode call && call.getOpcode() == INVOKESPECIAL && call.owner.equals(name)
						&& call.name.equals("<init>") && depth-- == 0) {
					inits.add(n);
					break;
				}
			}
		}
		for (AbstractInsnNode init : inits) {
			InsnList c = new InsnList();
			if ((h.access & ACC_STATIC) == 0) {
				int tmp = newLocal(m, Type.getObjectType(name));
				c.add(new VarInsnNode(ASTORE, tmp));
				c.add(new VarInsnNode(ALOAD, 0));
				c.add(new VarInsnNode(ALOAD, tmp));
			}
			c.add(call(target, h));
			m.instructions.insert(init, c);
		}
	}

	/** @Accessor("field") becomes a getter or setter, @Invoker("method") a call; both public on the target. */
	private void generateAccessor(ClassNode target, ClassNode mixin, MethodNode im) {
		AnnotationNode acc = annotation(im.visibleAnnotations, im.invisibleAnnotations, ACCESSOR);
		AnnotationNode inv = annotation(im.visibleAnnotations, im.invisibleAnnotations, INVOKER);
		if ((acc == null && inv == null) || method(target, im.name, im.desc) != null) return;
		Type[] args = Type.getArgumentTypes(im.desc);
		Type ret = Type.getReturnType(im.desc);
		MethodNode g = new MethodNode(ACC_PUBLIC, im.name, im.desc, null, null);
		InsnList c = g.instructions;
		if (acc != null) {
			String name = value(acc, "value", "");
			if (name.isEmpty()) name = decapitalize(im.name.replaceFirst("^(get|is|set)", ""));
			FieldNode f = field(target, name);
			// A missing field only warns and skips the accessor; Mixin fails with an error
			// instead.
			if (f == null) {
				warn(mixin.name.replace('/', '.') + ": no field " + name + " in " + target.name.replace('/', '.'));
				return;
			}
			boolean isStatic = (f.access & ACC_STATIC) != 0;
			if (!isStatic) c.add(new VarInsnNode(ALOAD, 0));
			if (args.length == 0) {
				c.add(new FieldInsnNode(isStatic ? GETSTATIC : GETFIELD, target.name, f.name, f.desc));
			} else {
				// Any setter makes the field non-final; Mixin demands @Mutable on the accessor for
				// a final field.
				f.access &= ~ACC_FINAL;
				c.add(new VarInsnNode(args[0].getOpcode(ILOAD), 1));
				c.add(new FieldInsnNode(isStatic ? PUTSTATIC : PUTFIELD, target.name, f.name, f.desc));
			}
		} else {
			String name = value(inv, "value", "");
			if (name.isEmpty()) name = decapitalize(im.name.replaceFirst("^(call|invoke)", ""));
			MethodNode t = null;
			for (MethodNode m : target.methods) {
				if (m.name.equals(name) && Arrays.equals(Type.getArgumentTypes(m.desc), args)) t = m;
			}
			if (t == null) {
				warn(mixin.name.replace('/', '.') + ": no method " + name + im.desc + " in " + target.name.replace('/', '.'));
				return;
			}
			if ((t.access & ACC_STATIC) == 0) c.add(new VarInsnNode(ALOAD, 0));
			int slot = 1;
			for (Type arg : args) {
				c.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
				slot += arg.getSize();
			}
			c.add(call(target, t));
		}
		c.add(new InsnNode(ret.getOpcode(IRETURN)));
		target.methods.add(g);
	}

	// ---- helpers ----

	private static MethodInsnNode call(ClassNode owner, MethodNode m) {
		int op = (m.access & ACC_STATIC) != 0 ? INVOKESTATIC : (m.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL;
		boolean itf = (owner.access & ACC_INTERFACE) != 0;
		return new MethodInsnNode(itf && op == INVOKEVIRTUAL ? INVOKEINTERFACE : op, owner.name, m.name, m.desc, itf);
	}

	private static int newLocal(MethodNode m, Type type) {
		int slot = m.maxLocals;
		m.maxLocals += type.getSize();
		return slot;
	}

	private static String boxName(Type t) {
		return switch (t.getSort()) {
			case Type.BOOLEAN -> "java/lang/Boolean";
			case Type.CHAR -> "java/lang/Character";
			case Type.BYTE -> "java/lang/Byte";
			case Type.SHORT -> "java/lang/Short";
			case Type.INT -> "java/lang/Integer";
			case Type.FLOAT -> "java/lang/Float";
			case Type.LONG -> "java/lang/Long";
			case Type.DOUBLE -> "java/lang/Double";
			default -> null;
		};
	}

	private static void box(InsnList c, Type t) {
		String box = boxName(t);
		if (box != null) c.add(new MethodInsnNode(INVOKESTATIC, box, "valueOf", "(" + t.getDescriptor() + ")L" + box + ";", false));
	}

	private static void unbox(InsnList c, Type t) {
		String box = boxName(t);
		c.add(new TypeInsnNode(CHECKCAST, box == null ? t.getInternalName() : box));
		if (box != null) c.add(new MethodInsnNode(INVOKEVIRTUAL, box, t.getClassName() + "Value", "()" + t.getDescriptor(), false));
	}

	private static String decapitalize(String s) {
		return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	private static FieldNode field(ClassNode c, String name) {
		for (FieldNode f : c.fields) if (f.name.equals(name)) return f;
		return null;
	}

	private static MethodNode method(ClassNode c, String name, String desc) {
		for (MethodNode m : c.methods) if (m.name.equals(name) && m.desc.equals(desc)) return m;
		return null;
	}

	private static AnnotationNode annotation(List<AnnotationNode> visible, List<AnnotationNode> invisible, String desc) {
		for (List<AnnotationNode> list : Arrays.asList(visible, invisible)) {
			if (list != null) for (AnnotationNode a : list) if (a.desc.equals(desc)) return a;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T> T value(AnnotationNode a, String name, T fallback) {
		if (a.values != null) {
			for (int i = 0; i < a.values.size(); i += 2) if (a.values.get(i).equals(name)) return (T) a.values.get(i + 1);
		}
		return fallback;
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> list(AnnotationNode a, String name) {
		Object v = value(a, name, null);
		return v == null ? List.of() : v instanceof List<?> l ? (List<T>) l : List.of((T) v);
	}

	private static void warn(String message) {
		System.err.println("[mixin] " + message);
	}

	private static ClassNode read(ClassLoader loader, String internalName, int flags) {
		ClassLoader l = loader != null ? loader : ClassLoader.getSystemClassLoader();
		try (InputStream in = l.getResourceAsStream(internalName + ".class")) {
			if (in == null) return null;
			ClassNode node = new ClassNode();
			new ClassReader(in.readAllBytes()).accept(node, flags);
			return node;
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** Resolves supertypes from class bytes, never by loading classes (the loader may be mid-definition). */
	private String commonSuperClass(ClassLoader loader, String a, String b) {
		List<String> chainA = superChain(loader, a), chainB = superChain(loader, b);
		if (chainA == null || chainB == null) return "java/lang/Object";
		for (String s : chainB) if (chainA.contains(s)) return s;
		return "java/lang/Object";
	}

	private List<String> superChain(ClassLoader loader, String name) {
		List<String> chain = new ArrayList<>();
		for (String n = name; n != null; ) {
			chain.add(n);
			String key = n;
			Info info = hierarchy.computeIfAbsent(key, k -> {
				ClassNode node = read(loader, k, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG);
				return node == null ? new Info(null, false) : new Info(node.superName, (node.access & ACC_INTERFACE) != 0);
			});
			if (info.isInterface) return null;
			n = info.superName;
		}
		return chain;
	}
}
