package raltetia.AutoPickupPlus.mlib.data.convert.java;

import java.math.BigDecimal;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * Converts {@link BigDecimal} to its exact plain string form, so arbitrary precision is kept.
 */
public class BigDecimalConverter implements TypeConverter<BigDecimal> {
  @Override
  public Class<BigDecimal> type() {
    return BigDecimal.class;
  }

  @Override
  public Node serialize(BigDecimal value, DataMapper mapper) {
    // Plain form never uses an exponent. The value survives the round trip, but a negative scale
    // does not: 1E+3 is written as "1000" and reads back with scale 0.
    return Node.of(value.toPlainString());
  }

  @Override
  public BigDecimal deserialize(Node node, DataMapper mapper) {
    // Text that is not a decimal number throws NumberFormatException.
    return new BigDecimal(node.asString());
  }
}
