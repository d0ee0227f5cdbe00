package raltetia.AutoPickupPlus.mlib.data.convert.defaults;

import raltetia.AutoPickupPlus.mlib.data.convert.ConverterRegistry;
import raltetia.AutoPickupPlus.mlib.data.convert.bukkit.GameProfileConverter;
import raltetia.AutoPickupPlus.mlib.data.convert.bukkit.LocationConverter;
import raltetia.AutoPickupPlus.mlib.data.convert.bukkit.OfflinePlayerConverter;
import raltetia.AutoPickupPlus.mlib.data.convert.bukkit.PotionEffectConverter;
import raltetia.AutoPickupPlus.mlib.data.convert.bukkit.VectorConverter;
import raltetia.AutoPickupPlus.mlib.data.convert.bukkit.WorldConverter;
import raltetia.AutoPickupPlus.mlib.data.convert.java.BigDecimalConverter;
import raltetia.AutoPickupPlus.mlib.data.convert.java.DurationConverter;
import raltetia.AutoPickupPlus.mlib.data.convert.java.InstantConverter;
import raltetia.AutoPickupPlus.mlib.data.item.ItemStackConverter;

/**
 * Registers the built-in type converters for common {@code java.time}, {@code java.math} and Bukkit-side types into a
 * {@link ConverterRegistry}.
 */
public final class DefaultConverters {
  private DefaultConverters() {
  }

  /**
   * Registers all built-in converters. Converters whose Bukkit/NMS classes are not on the classpath are skipped
   * silently, so the core {@code java.*} types always register.
   *
   * @param registry the registry to populate
   */
  public static void registerAll(ConverterRegistry registry) {
    // The java.* converters register before any Bukkit class is touched, so they are in place even
    // when the Bukkit block below fails.
    registry.register(new InstantConverter());
    registry.register(new DurationConverter());
    registry.register(new BigDecimalConverter());
    // A NoClassDefFoundError from one constructor skips the rest of this block, but converters
    // registered earlier in it stay registered. Keep the order in mind when adding entries.
    try {
      registry.register(new LocationConverter());
      registry.register(new VectorConverter());
      registry.register(new WorldConverter());
      registry.register(new OfflinePlayerConverter());
      registry.register(new PotionEffectConverter());
      registry.register(new ItemStackConverter());
    } catch (NoClassDefFoundError ignored) {
      // Bukkit API not on the classpath — Bukkit converters skipped.
    }
    // This has its own try so that a missing GameProfile class and a missing Bukkit API do not
    // affect each other.
    try {
      registry.register(new GameProfileConverter());
    } catch (NoClassDefFoundError ignored) {
      // NMS not on the classpath — GameProfile converter skipped.
    }
  }
}
