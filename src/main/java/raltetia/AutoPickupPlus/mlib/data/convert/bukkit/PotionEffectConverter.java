package raltetia.AutoPickupPlus.mlib.data.convert.bukkit;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import com.cryptomorin.xseries.XPotion;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Serializes a {@link PotionEffect} to
 * {@code {type, duration, amplifier, ambient, particles}}. The {@code type} string is the
 * {@code XPotion} constant name, resolved back to a live {@link PotionEffectType} through
 * {@code XPotion} and then the server's own names. Effect types without a mapping are stored
 * by the effect's own server name, upper-cased, and the load fails only if no type resolves.
 */
public class PotionEffectConverter implements TypeConverter<PotionEffect> {

	@Override
	public Class<PotionEffect> type() {
		return PotionEffect.class;
	}

	@Override
	public Node serialize(PotionEffect value, DataMapper mapper) {
		// The same name function is used for the byServerName scan, so stored and compared names
		// stay consistent.
		String serverName = serverName(value.getType());
		// Pin the stored string to the canonical XPotion constant name when there is
		// one; fall back to the effect's own name for types without a mapping.
		String stored = XPotion.of(serverName).map(Enum::name).orElse(null);
		if (stored == null) { // unknown type: store the faithful name, warn that it may not resolve
			// elsewhere
			mapper.warn("Potion effect \"" + serverName
					+ "\" has no XPotion mapping, storing the server's own name (it may not resolve on a different version)");
			// Locale.ROOT keeps the upper-casing independent of the default locale. Loading
			// compares case-insensitively.
			stored = serverName.toUpperCase(Locale.ROOT);
		}

		LinkedHashMap<String, Node> out = new LinkedHashMap<>();
		out.put("type", Node.of(stored));
		out.put("duration", Node.of(value.getDuration()));
		out.put("amplifier", Node.of(value.getAmplifier()));
		out.put("ambient", Node.of(value.isAmbient()));
		out.put("particles", Node.of(value.hasParticles()));
		return Node.map(out);
	}

	@Override
	public PotionEffect deserialize(Node node, DataMapper mapper) {
		Map<String, Node> map = node.asMap();
		// type, duration and amplifier are required. A missing key fails when asString/asInt is
		// called on null.
		String storedName = map.get("type").asString();
		PotionEffectType type = resolve(storedName);
		if (type == null)
			throw new MappingException("Unknown potion effect type \"" + storedName
					+ "\" (not an XPotion constant, and absent from this server's registry)");
		// When absent, ambient defaults to false and particles defaults to true.
		return new PotionEffect(type, map.get("duration").asInt(), map.get("amplifier").asInt(),
				map.containsKey("ambient") && map.get("ambient").asBoolean(),
				!map.containsKey("particles") || map.get("particles").asBoolean());
	}

	/**
	 * The effect type's server name: the key of its {@code getKey()} result when available,
	 * else its legacy name.
	 */
	private static String serverName(PotionEffectType type) {
		try {
			// Reached by reflection because getKey is not present on every server version. An
			// empty key falls through to the legacy name.
			Object key = PotionEffectType.class.getMethod("getKey").invoke(type);
			String value = String.valueOf(key.getClass().getMethod("getKey").invoke(key));
			if (!value.isEmpty())
				return value;
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			// fall through to the legacy name
		}
		try {
			return String.valueOf(PotionEffectType.class.getMethod("getName").invoke(type));
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			// The last resort is the type's toString.
			return String.valueOf(type);
		}
	}

	/**
	 * The live effect type for a stored name: the {@code XPotion} holder's type when
	 * the name is a known constant whose type also exists on this server, else a
	 * server-name match so unknown-but-present effects still round-trip.
	 */
	private static PotionEffectType resolve(String storedName) {
		// XPotion is tried first, since stored names are XPotion constants whenever a mapping
		// existed.
		XPotion potion = XPotion.of(storedName).orElse(null);
		if (potion != null) {
			try {
				PotionEffectType type = potion.get();
				if (type != null)
					return type;
			} catch (RuntimeException ignored) {
				// the holder has no representation on this server: fall through
			}
		}
		return byServerName(storedName);
	}

	@SuppressWarnings("deprecation")
	private static PotionEffectType byServerName(String name) {
		try {
			// NoSuchMethodError is caught for versions where this lookup is absent.
			PotionEffectType byName = PotionEffectType.getByName(name);
			if (byName != null)
				return byName;
		} catch (RuntimeException | NoSuchMethodError ignored) {
			// not resolvable by this legacy name on this version: scan below
		}
		// The case-insensitive scan lets an upper-cased stored name match the server's own name.
		// Null registry entries are skipped.
		for (PotionEffectType candidate : PotionEffectType.values())
			if (candidate != null && serverName(candidate).equalsIgnoreCase(name))
				return candidate;
		return null;
	}
}
