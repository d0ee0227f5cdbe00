package raltetia.AutoPickupPlus.mlib.data.convert.messages;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import raltetia.AutoPickupPlus.mlib.classes.MamlConfiguration;
import raltetia.AutoPickupPlus.mlib.classes.messages.MultiMessage;
import raltetia.AutoPickupPlus.mlib.classes.messages.SendableCommand;
import raltetia.AutoPickupPlus.mlib.classes.messages.SendableSound;
import raltetia.AutoPickupPlus.mlib.classes.messages.text.SendableMessage;
import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.yaml.YamlEmitter;
import raltetia.AutoPickupPlus.mlib.data.yaml.YamlPort;
import raltetia.AutoPickupPlus.mlib.main.MLib;

import org.bukkit.configuration.InvalidConfigurationException;

/**
 * Converts a {@link MultiMessage} to a {@link Node}.
 *
 * <p>Messages that are neither centered nor carry sounds or commands collapse to their text node alone. Otherwise a
 * map {@code {text, centered, sounds, commands}} is emitted, with sounds and commands keyed by numeric index.</p>
 *
 * <p>The inverse is produced by staging the incoming {@link Node} in a throwaway {@link MamlConfiguration} and
 * reading it back as a {@link MultiMessage}.</p>
 */
public class MultiMessageConverter implements TypeConverter<MultiMessage> {

  private static final String STAGING_ROOT = "value";

  /**
   * Library handle passed to the staging configuration.
   */
  private final MLib lib;

  public MultiMessageConverter(MLib lib) {
    this.lib = lib;
  }

  @Override
  public Class<MultiMessage> type() {
    return MultiMessage.class;
  }

  @Override
  public Node serialize(MultiMessage value, DataMapper mapper) {
    SendableMessage message = value.getMessage();
    Node text = textNode(message);
    // A null message gives a null text node and counts as not centered.
    boolean centered = message != null && message.isCentered();
    List<Node> sounds = soundNodes(value.getSound());
    List<Node> commands = commandNodes(value.getCommand());

    // Text only: the text node alone.
    if (!centered && sounds.isEmpty() && commands.isEmpty()) {
      return text;
    }

    // Flags, sounds or commands present: emit a map.
    LinkedHashMap<String, Node> out = new LinkedHashMap<>();
    // "text" is always the first key, even when it is a null node. LinkedHashMap keeps this order
    // in the emitted output.
    out.put("text", text);
    if (centered) {
      out.put("centered", Node.of(true));
    }
    if (!sounds.isEmpty()) {
      // Sounds and commands are emitted as maps keyed "0", "1", ..., not as lists.
      out.put("sounds", indexed(sounds));
    }
    if (!commands.isEmpty()) {
      out.put("commands", indexed(commands));
    }
    return Node.map(out);
  }

  @Override
  public MultiMessage deserialize(Node node, DataMapper mapper) {
    // Stage the Node in a throwaway Maml under {@code value:} and read it back as a MultiMessage — the inverse of
    // {@code serialize}.
    return new MultiMessage(stage(node), "", STAGING_ROOT);
  }

  /**
   * Stages {@code node} into a secondary, never-saved {@link MamlConfiguration} under {@link #STAGING_ROOT}, parsed
   * from its comment-free emitted YAML.
   */
  private MamlConfiguration stage(Node node) {
    LinkedHashMap<String, Node> wrapper = new LinkedHashMap<>();
    wrapper.put(STAGING_ROOT, node);

    MamlConfiguration staged = new MamlConfiguration(lib);
    try {
      // CommentSource.NONE is used because a staged value has no comment source. A parse failure
      // is rethrown as MappingException with its cause kept.
      staged.loadFromString(YamlEmitter.emit(Node.map(wrapper), YamlPort.CommentSource.NONE));
    } catch (InvalidConfigurationException e) {
      throw new MappingException("Cannot read this value as a MultiMessage", e);
    }
    return staged;
  }

  /**
   * The outer {@code text} node: a bare {@code STR} for single-line content, a {@code LIST} when the message was a
   * list, or a null node when there is no text.
   */
  private Node textNode(SendableMessage message) {
    if (message == null) {
      return Node.ofNull();
    }
    List<String> lines = message.getRawMessages();

    // Not a list: a single scalar line (an empty message yields a null node).
    if (!message.wasList()) {
      if (lines.isEmpty()) {
        return Node.ofNull();
      }
      // A non-list message keeps only its first raw line.
      return Node.of(lines.get(0));
    }

    // Every line of a list message is kept. An empty list gives an empty LIST node, not a null
    // node.
    ArrayList<Node> out = new ArrayList<>(lines.size());
    for (String s : lines) {
      out.add(Node.of(s));
    }
    return Node.list(out);
  }

  private List<Node> soundNodes(SendableSound sound) {
    List<Node> out = new ArrayList<>();
    if (sound == null) {
      return out;
    }
    for (SendableSound.SoundTag tag : sound.getSounds()) {
      LinkedHashMap<String, Node> entry = new LinkedHashMap<>();
      entry.put("type", Node.of(tag.getName()));
      // Volume and pitch are always written, even at their default values.
      entry.put("volume", Node.of(tag.getVolume()));
      entry.put("pitch", Node.of(tag.getPitch()));
      // A zero delay is omitted.
      if (tag.getDelay() != 0) {
        entry.put("delay", Node.of(tag.getDelay()));
      }
      out.add(Node.map(entry));
    }
    return out;
  }

  private List<Node> commandNodes(SendableCommand command) {
    List<Node> out = new ArrayList<>();
    if (command == null) {
      return out;
    }
    for (SendableCommand.CommandTag tag : command.getCommands()) {
      LinkedHashMap<String, Node> entry = new LinkedHashMap<>();
      entry.put("command", Node.of(tag.getCommand()));
      entry.put("executor", Node.of(tag.getExecutor()));
      // A zero command delay is omitted, the same as for sounds.
      if (tag.getDelay() != 0) {
        entry.put("delay", Node.of(tag.getDelay()));
      }
      out.add(Node.map(entry));
    }
    return out;
  }

  /**
   * A {@code MAP} keyed by stringified index.
   */
  private Node indexed(List<Node> entries) {
    LinkedHashMap<String, Node> out = new LinkedHashMap<>();
    for (int i = 0; i < entries.size(); i++) {
      // Keys follow list order and start at 0.
      out.put(String.valueOf(i), entries.get(i));
    }
    return Node.map(out);
  }
}
