/*
 * Picks one set of four version-specific adapters (communication, packet, NBT and item codec) for
 * the running server version and exposes them through Lombok-generated getters. The constructor
 * first fills a map from each CompatibilityAPI.Versions constant to a Runnable bound to one of the
 * private initializeV methods. It then asks the CompatibilityAPI for the server version, looks
 * that up in the map and runs the Runnable, which assigns all four fields at once. Several
 * versions share one initializer, so neighbouring patch releases get the same adapter classes. The
 * getters return null only if read before the constructor finishes, and construction fails with
 * IllegalArgumentException when a version cannot be resolved.
 */
package raltetia.AutoPickupPlus.mlib.adapter;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NonNull;

import raltetia.AutoPickupPlus.mlib.apis.CompatibilityAPI;
import raltetia.AutoPickupPlus.mlib.apis.PacketAPI;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_10_2;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_11_2;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_12_2;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_13;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_13_2;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_14_4;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_15;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_16_1;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_16_3;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_16_4;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_17;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_18;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_18_2;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_19;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_19_1;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_19_2;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_19_3;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_19_4;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_20_1;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_20_2;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_20_4;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_20_6;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_21_1;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_21_10;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_21_11;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_21_3;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_21_4;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_21_5;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_21_6;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_21_8;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_8;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_8_3;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_8_8;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_9_2;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v1_9_4;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v26_1_2;
import raltetia.AutoPickupPlus.mlib.apis.packet.PacketAPI_v26_2;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_10_2;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_11_2;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_12_2;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_13;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_13_2;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_14_4;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_15;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_16_1;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_16_3;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_16_4;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_17;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_18;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_18_2;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_19;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_19_1;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_19_2;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_19_3;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_19_4;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_20_1;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_20_2;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_20_4;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_20_6;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_21_1;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_21_10;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_21_11;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_21_3;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_21_4;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_21_5;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_21_6;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_21_8;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_8;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_8_3;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_8_8;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_9_2;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v1_9_4;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v26_1_2;
import raltetia.AutoPickupPlus.mlib.item.adapters.ItemCodecAdapter_v26_2;
import raltetia.AutoPickupPlus.mlib.messages.CommunicationAdapter;
import raltetia.AutoPickupPlus.mlib.messages.adapters.CommunicationAdapter_v1_10_2;
import raltetia.AutoPickupPlus.mlib.messages.adapters.CommunicationAdapter_v1_11_2;
import raltetia.AutoPickupPlus.mlib.messages.adapters.CommunicationAdapter_v1_8;
import raltetia.AutoPickupPlus.mlib.messages.adapters.CommunicationAdapter_v1_8_3;
import raltetia.AutoPickupPlus.mlib.messages.adapters.CommunicationAdapter_v1_8_8;
import raltetia.AutoPickupPlus.mlib.messages.adapters.CommunicationAdapter_v1_9_2;
import raltetia.AutoPickupPlus.mlib.messages.adapters.CommunicationAdapter_v1_9_4;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_10_2;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_11_2;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_12_2;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_13;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_13_2;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_14_4;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_15;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_16_1;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_16_3;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_16_4;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_17;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_18;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_18_2;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_19;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_19_1;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_19_2;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_19_3;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_19_4;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_20_1;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_20_2;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_20_4;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_20_6;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_21_1;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_21_10;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_21_11;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_21_3;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_21_4;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_21_5;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_21_6;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_21_8;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_8;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_8_3;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_8_8;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_9_2;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v1_9_4;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v26_1_2;
import raltetia.AutoPickupPlus.mlib.nbt.adapters.NBTAdapter_v26_2;

/**
 * Every instance holds exactly one adapter set, fixed at construction; there are no setters, so to
 * switch versions a new AdapterInitializer has to be built.
 */
public class AdapterInitializer {

	/**
	 * Only 1.8 through 1.11.2 get a communication adapter of their own; every initializer from
	 * initializeV1_12_2 down to initializeV26_2 reuses CommunicationAdapter_v1_11_2.
	 */
	@Getter
	private CommunicationAdapter communicationAdapter;
	/**
	 * Each initializer creates a new PacketAPI instance whose class matches its own version
	 * suffix, for example PacketAPI_v1_16_3 for servers reporting v1_16_2 or v1_16_3.
	 */
	@Getter
	private PacketAPI packetAPI;
	/**
	 * Assigned together with the other three fields in the same initializer, so all four always
	 * come from the same version group.
	 */
	@Getter
	private NBTAdapter nbtAdapter;
	/**
	 * Like the other adapters, the item codec adapter is created once per AdapterInitializer and
	 * never replaced afterwards.
	 */
	@Getter
	private ItemCodecAdapter itemCodecAdapter;

	/**
	 * Keyed by enum constant and filled by initializeInitializers before any lookup. The values
	 * are method references bound to this instance, so running one writes into this object's
	 * fields rather than into a shared copy.
	 */
	private Map<CompatibilityAPI.Versions, Runnable> initializers = new HashMap<>();

	public AdapterInitializer(@NonNull CompatibilityAPI compatibilityAPI) {
		// Can itself throw IllegalArgumentException with the same message as the check below, if
		// any enum constant has no case in the switch, even when that constant is not the server's
		// version.
		this.initializeInitializers();

		// The whole choice rests on this single value; nothing else about the server is consulted.
		CompatibilityAPI.Versions serverVersion = compatibilityAPI.getServerVersion();

		// HashMap.get returns null when the key has no mapping, which includes a null version
		// because no null key is ever stored.
		Runnable initializer = initializers.get(serverVersion);
		// Failing here happens before any initializer runs, so no adapter field is assigned on
		// this path.
		if (initializer == null)
			throw new IllegalArgumentException("Server version not supported");

		// Runs the chosen initializer synchronously; if one of the adapter constructors throws,
		// the exception leaves this constructor and any fields already assigned in that
		// initializer stay set on the half-built object.
		initializer.run();
	}

	// Function injection for the initializers, invoke each after version
	// identification
	private void initializeInitializers() {
		// Walks every constant in the enum, not just the server's version. A constant added to
		// Versions without a matching case therefore makes construction fail for all servers, not
		// only the new version.
		for (CompatibilityAPI.Versions version : CompatibilityAPI.Versions.values()) {
			// Starts as null so that a constant which reaches no case below is caught by the check
			// after the switch.
			Runnable result = null;

			// Stacked case labels fall through to one shared assignment, which is how several
			// patch versions end up mapped to the same initializer method.
			switch (version) {
			case v1_8:
				result = this::initializeV1_8;
				break;

			case v1_8_3:
				result = this::initializeV1_8_3;
				break;

			case v1_8_8:
				result = this::initializeV1_8_8;
				break;

			case v1_9_2:
				result = this::initializeV1_9_2;
				break;

			case v1_9_4:
				result = this::initializeV1_9_4;
				break;

			case v1_10_2:
				result = this::initializeV1_10_2;
				break;

			case v1_11_2:
				result = this::initializeV1_11_2;
				break;

			case v1_12_2:
				result = this::initializeV1_12_2;
				break;

			case v1_13:
				result = this::initializeV1_13;
				break;

			case v1_13_2:
				result = this::initializeV1_13_2;
				break;

			// All five 1.14 constants share initializeV1_14_4, so a v1_14 server gets the v1_14_4
			// adapter classes.
			case v1_14:
			case v1_14_1:
			case v1_14_2:
			case v1_14_3:
			case v1_14_4:
				result = this::initializeV1_14_4;
				break;

			// The three 1.15 constants share initializeV1_15.
			case v1_15:
			case v1_15_1:
			case v1_15_2:
				result = this::initializeV1_15;
				break;

			case v1_16_1:
				result = this::initializeV1_16_1;
				break;

			// v1_16_2 has no initializer of its own and borrows the one named for v1_16_3; v1_16_1
			// stays separate above.
			case v1_16_2:
			case v1_16_3:
				result = this::initializeV1_16_3;
				break;

			// v1_16_5 reuses initializeV1_16_4.
			case v1_16_4:
			case v1_16_5:
				result = this::initializeV1_16_4;
				break;

			// Both 1.17 constants use initializeV1_17.
			case v1_17:
			case v1_17_1:
				result = this::initializeV1_17;
				break;

			// v1_18 and v1_18_1 share initializeV1_18, while v1_18_2 gets its own adapter set
			// below.
			case v1_18:
			case v1_18_1:
				result = this::initializeV1_18;
				break;

			case v1_18_2:
				result = this::initializeV1_18_2;
				break;

			// Each 1.19 constant from v1_19 to v1_19_4 is mapped to a separate initializer, so no
			// 1.19 release shares adapters with another.
			case v1_19:
				result = this::initializeV1_19;
				break;

			case v1_19_1:
				result = this::initializeV1_19_1;
				break;

			case v1_19_2:
				result = this::initializeV1_19_2;
				break;

			case v1_19_3:
				result = this::initializeV1_19_3;
				break;

			case v1_19_4:
				result = this::initializeV1_19_4;
				break;

			// v1_20 is served by initializeV1_20_1; there are no cases for v1_20_3 or v1_20_5, so
			// constants of those names, if present, would reach the default branch.
			case v1_20:
			case v1_20_1:
				result = this::initializeV1_20_1;
				break;

			case v1_20_2:
				result = this::initializeV1_20_2;
				break;

			case v1_20_4:
				result = this::initializeV1_20_4;
				break;

			case v1_20_6:
				result = this::initializeV1_20_6;
				break;

			// v1_21 uses the same initializer as v1_21_1.
			case v1_21:
			case v1_21_1:
				result = this::initializeV1_21_1;
				break;

			case v1_21_3:
				result = this::initializeV1_21_3;
				break;

			case v1_21_4:
				result = this::initializeV1_21_4;
				break;

			case v1_21_5:
				result = this::initializeV1_21_5;
				break;

			case v1_21_6:
				result = this::initializeV1_21_6;
				break;

			// v1_21_7 is handled by the initializer named for 1.21.8, so both versions get the
			// v1_21_8 adapter classes.
			case v1_21_7:
				result = this::initializeV1_21_8;
				break;

			case v1_21_8:
				result = this::initializeV1_21_8;
				break;
			// v1_21_9 is handled by initializeV1_21_10 in the same way, sharing the v1_21_10
			// adapters.
			case v1_21_9:
				result = this::initializeV1_21_10;
				break;
                case v1_21_10:
                    result = this::initializeV1_21_10;
                    break;

            case v1_21_11:
                result = this::initializeV1_21_11;
                break;

            // The v26 constants each map to their own initializer, like the other single-version
            // cases.
            case v26_1_2:
                result = this::initializeV26_1_2;
                break;

            case v26_2:
                result = this::initializeV26_2;
                break;

            // Any constant that no case matches leaves result null, so the check below rejects it.
            default:
				break;
			}

			// This throw happens while the map is being built, so it fires no matter which version
			// the server reports.
			if (result == null)
				throw new IllegalArgumentException("Server version not supported");

			// values() lists each constant once, so every key is written a single time and no
			// entry is overwritten.
			this.initializers.put(version, result);
		}
	}

	// Adapter initializers for each version
	// Here each class is initialized for a version (or reused) and set to the field
	private void initializeV1_8() {
		// The communication adapter here is specific to 1.8, unlike the shared one used from
		// initializeV1_12_2 onward.
		communicationAdapter = new CommunicationAdapter_v1_8();
		packetAPI = new PacketAPI_v1_8();
		nbtAdapter = new NBTAdapter_v1_8();
		itemCodecAdapter = new ItemCodecAdapter_v1_8();
	}

	private void initializeV1_8_3() {
		communicationAdapter = new CommunicationAdapter_v1_8_3();
		packetAPI = new PacketAPI_v1_8_3();
		nbtAdapter = new NBTAdapter_v1_8_3();
		itemCodecAdapter = new ItemCodecAdapter_v1_8_3();
	}

	private void initializeV1_8_8() {
		communicationAdapter = new CommunicationAdapter_v1_8_8();
		packetAPI = new PacketAPI_v1_8_8();
		nbtAdapter = new NBTAdapter_v1_8_8();
		itemCodecAdapter = new ItemCodecAdapter_v1_8_8();
	}

	private void initializeV1_9_2() {
		communicationAdapter = new CommunicationAdapter_v1_9_2();
		packetAPI = new PacketAPI_v1_9_2();
		nbtAdapter = new NBTAdapter_v1_9_2();
		itemCodecAdapter = new ItemCodecAdapter_v1_9_2();
	}

	private void initializeV1_9_4() {
		communicationAdapter = new CommunicationAdapter_v1_9_4();
		packetAPI = new PacketAPI_v1_9_4();
		nbtAdapter = new NBTAdapter_v1_9_4();
		itemCodecAdapter = new ItemCodecAdapter_v1_9_4();
	}

	/**
	 * 1.10.2 still pairs with its own CommunicationAdapter_v1_10_2; 1.11.2 is the last version
	 * whose communication adapter matches its own name.
	 */
	private void initializeV1_10_2() {
		communicationAdapter = new CommunicationAdapter_v1_10_2();
		packetAPI = new PacketAPI_v1_10_2();
		nbtAdapter = new NBTAdapter_v1_10_2();
		itemCodecAdapter = new ItemCodecAdapter_v1_10_2();
	}

	private void initializeV1_11_2() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_11_2();
		nbtAdapter = new NBTAdapter_v1_11_2();
		itemCodecAdapter = new ItemCodecAdapter_v1_11_2();
	}

	/**
	 * From here on the communication adapter is always CommunicationAdapter_v1_11_2, while the
	 * other three adapters keep tracking the version in the method name.
	 */
	private void initializeV1_12_2() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_12_2();
		nbtAdapter = new NBTAdapter_v1_12_2();
		itemCodecAdapter = new ItemCodecAdapter_v1_12_2();
	}

	private void initializeV1_13() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_13();
		nbtAdapter = new NBTAdapter_v1_13();
		itemCodecAdapter = new ItemCodecAdapter_v1_13();
	}

	private void initializeV1_13_2() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_13_2();
		nbtAdapter = new NBTAdapter_v1_13_2();
		itemCodecAdapter = new ItemCodecAdapter_v1_13_2();
	}

	/**
	 * Reached for every 1.14 constant, from v1_14 to v1_14_4.
	 */
	private void initializeV1_14_4() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_14_4();
		nbtAdapter = new NBTAdapter_v1_14_4();
		itemCodecAdapter = new ItemCodecAdapter_v1_14_4();
	}

	/**
	 * Reached for v1_15, v1_15_1 and v1_15_2.
	 */
	private void initializeV1_15() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_15();
		nbtAdapter = new NBTAdapter_v1_15();
		itemCodecAdapter = new ItemCodecAdapter_v1_15();
	}

	private void initializeV1_16_1() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_16_1();
		nbtAdapter = new NBTAdapter_v1_16_1();
		itemCodecAdapter = new ItemCodecAdapter_v1_16_1();
	}

	/**
	 * Reached for both v1_16_2 and v1_16_3.
	 */
	private void initializeV1_16_3() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_16_3();
		nbtAdapter = new NBTAdapter_v1_16_3();
		itemCodecAdapter = new ItemCodecAdapter_v1_16_3();
	}

	/**
	 * Reached for both v1_16_4 and v1_16_5.
	 */
	private void initializeV1_16_4() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_16_4();
		nbtAdapter = new NBTAdapter_v1_16_4();
		itemCodecAdapter = new ItemCodecAdapter_v1_16_4();
	}

	private void initializeV1_17() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_17();
		nbtAdapter = new NBTAdapter_v1_17();
		itemCodecAdapter = new ItemCodecAdapter_v1_17();
	}

	private void initializeV1_18() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_18();
		nbtAdapter = new NBTAdapter_v1_18();
		itemCodecAdapter = new ItemCodecAdapter_v1_18();
	}

	private void initializeV1_18_2() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_18_2();
		nbtAdapter = new NBTAdapter_v1_18_2();
		itemCodecAdapter = new ItemCodecAdapter_v1_18_2();
	}

	private void initializeV1_19() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_19();
		nbtAdapter = new NBTAdapter_v1_19();
		itemCodecAdapter = new ItemCodecAdapter_v1_19();
	}

	private void initializeV1_19_1() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_19_1();
		nbtAdapter = new NBTAdapter_v1_19_1();
		itemCodecAdapter = new ItemCodecAdapter_v1_19_1();
	}

	private void initializeV1_19_2() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_19_2();
		nbtAdapter = new NBTAdapter_v1_19_2();
		itemCodecAdapter = new ItemCodecAdapter_v1_19_2();
	}

	private void initializeV1_19_3() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_19_3();
		nbtAdapter = new NBTAdapter_v1_19_3();
		itemCodecAdapter = new ItemCodecAdapter_v1_19_3();
	}

	private void initializeV1_19_4() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_19_4();
		nbtAdapter = new NBTAdapter_v1_19_4();
		itemCodecAdapter = new ItemCodecAdapter_v1_19_4();
	}

	/**
	 * Reached for both v1_20 and v1_20_1.
	 */
	private void initializeV1_20_1() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_20_1();
		nbtAdapter = new NBTAdapter_v1_20_1();
		itemCodecAdapter = new ItemCodecAdapter_v1_20_1();
	}

	private void initializeV1_20_2() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_20_2();
		nbtAdapter = new NBTAdapter_v1_20_2();
		itemCodecAdapter = new ItemCodecAdapter_v1_20_2();
	}

	private void initializeV1_20_4() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_20_4();
		nbtAdapter = new NBTAdapter_v1_20_4();
		itemCodecAdapter = new ItemCodecAdapter_v1_20_4();
	}

	private void initializeV1_20_6() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_20_6();
		nbtAdapter = new NBTAdapter_v1_20_6();
		itemCodecAdapter = new ItemCodecAdapter_v1_20_6();
	}

	/**
	 * Reached for both v1_21 and v1_21_1.
	 */
	private void initializeV1_21_1() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_21_1();
		nbtAdapter = new NBTAdapter_v1_21_1();
		itemCodecAdapter = new ItemCodecAdapter_v1_21_1();
	}

	private void initializeV1_21_3() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_21_3();
		nbtAdapter = new NBTAdapter_v1_21_3();
		itemCodecAdapter = new ItemCodecAdapter_v1_21_3();
	}

	private void initializeV1_21_4() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_21_4();
		nbtAdapter = new NBTAdapter_v1_21_4();
		itemCodecAdapter = new ItemCodecAdapter_v1_21_4();
	}

	private void initializeV1_21_5() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_21_5();
		nbtAdapter = new NBTAdapter_v1_21_5();
		itemCodecAdapter = new ItemCodecAdapter_v1_21_5();
	}

	private void initializeV1_21_6() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_21_6();
		nbtAdapter = new NBTAdapter_v1_21_6();
		itemCodecAdapter = new ItemCodecAdapter_v1_21_6();
	}

	/**
	 * Reached for both v1_21_7 and v1_21_8, which therefore share PacketAPI_v1_21_8,
	 * NBTAdapter_v1_21_8 and ItemCodecAdapter_v1_21_8.
	 */
	private void initializeV1_21_8() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v1_21_8();
		nbtAdapter = new NBTAdapter_v1_21_8();
		itemCodecAdapter = new ItemCodecAdapter_v1_21_8();
	}

    /**
     * Reached for both v1_21_9 and v1_21_10.
     */
    private void initializeV1_21_10() {
        communicationAdapter = new CommunicationAdapter_v1_11_2();
        packetAPI = new PacketAPI_v1_21_10();
        nbtAdapter = new NBTAdapter_v1_21_10();
        itemCodecAdapter = new ItemCodecAdapter_v1_21_10();
    }

    /**
     * Only v1_21_11 maps here.
     */
    private void initializeV1_21_11() {
        communicationAdapter = new CommunicationAdapter_v1_11_2();
        packetAPI = new PacketAPI_v1_21_11();
        nbtAdapter = new NBTAdapter_v1_21_11();
        itemCodecAdapter = new ItemCodecAdapter_v1_21_11();
    }

	/**
	 * The v26 initializers keep the same pattern: the version-specific packet, NBT and item codec
	 * classes, plus the shared CommunicationAdapter_v1_11_2.
	 */
	private void initializeV26_1_2() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v26_1_2();
		nbtAdapter = new NBTAdapter_v26_1_2();
		itemCodecAdapter = new ItemCodecAdapter_v26_1_2();
	}

	/**
	 * Only v26_2 maps here; a newer enum constant would need its own case and initializer before
	 * any AdapterInitializer can be constructed.
	 */
	private void initializeV26_2() {
		communicationAdapter = new CommunicationAdapter_v1_11_2();
		packetAPI = new PacketAPI_v26_2();
		nbtAdapter = new NBTAdapter_v26_2();
		itemCodecAdapter = new ItemCodecAdapter_v26_2();
	}

}
