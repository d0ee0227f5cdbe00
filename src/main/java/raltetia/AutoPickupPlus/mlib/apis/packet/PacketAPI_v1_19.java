/*
 * PacketAPI_v1_19 extends PacketAPI and adds no fields or methods.
 */
package raltetia.AutoPickupPlus.mlib.apis.packet;

import raltetia.AutoPickupPlus.mlib.apis.PacketAPI;

public class PacketAPI_v1_19 extends PacketAPI {
}
