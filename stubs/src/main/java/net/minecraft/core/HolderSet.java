// Stand-in for Minecraft's HolderSet: an ordered set of holders, e.g. the entries of a tag.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
	int size();

	Holder<T> get(int index);

	boolean contains(Holder<T> holder);

	/** The entries of one tag. */
	final class Named<T> implements HolderSet<T> {
		private final TagKey<T> key;
		private final List<Holder<T>> contents;

		Named(TagKey<T> key, List<Holder<T>> contents) {
			this.key = key;
			this.contents = contents;
		}

		public TagKey<T> key() {
			return key;
		}

		@Override
		public int size() {
			return contents.size();
		}

		@Override
		public Holder<T> get(int index) {
			return contents.get(index);
		}

		@Override
		public boolean contains(Holder<T> holder) {
			for (Holder<T> h : contents) {
				if (h.value() == holder.value()) {
					return true;
				}
			}
			return false;
		}

		@Override
		public Iterator<Holder<T>> iterator() {
			return contents.iterator();
		}
	}
}
