// Stand-in for Minecraft's MapColor: the colour a block shows on maps.
package net.minecraft.world.level.material;

public final class MapColor {
	public static final MapColor NONE = new MapColor(0, 0);
	public static final MapColor STONE = new MapColor(11, 0x707070);
	public static final MapColor WOOD = new MapColor(13, 0x8F7748);
	public static final MapColor PLANT = new MapColor(7, 0x007C00);
	public static final MapColor WATER = new MapColor(12, 0x4040FF);
	public static final MapColor FIRE = new MapColor(4, 0xFF0000);
	public static final MapColor ICE = new MapColor(5, 0xA0A0FF);
	public static final MapColor SNOW = new MapColor(8, 0xFFFFFF);
	public static final MapColor NETHER = new MapColor(35, 0x700200);

	public final int id;
	public final int col;

	private MapColor(int id, int col) {
		this.id = id;
		this.col = col;
	}
}
