package threading;

import java.util.concurrent.Executor;

/**
 * The executor a layout request asks to be called on.
 */
public interface Target extends Executor {
}
