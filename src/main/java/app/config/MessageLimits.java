/*
 * Holds two immutable message limits, a maximum line length and a maximum header count. Instances
 * come from Builder, whose setters chain and whose build copies the current values. DEFAULT is a
 * builder with nothing set.
 */
package app.config;

public class MessageLimits implements Cloneable {
    /**
     * DEFAULT holds -1 for both limits, which are the Builder's starting values; nothing here
     * interprets -1.
     */
    public static final MessageLimits DEFAULT = builder().build();
    private final int maxHeaderCount;
    private final int maxLineLength;

    /**
     * Takes line length first and header count second, so build must pass its values in that
     * order.
     */
    MessageLimits(int maxLineLength, int maxHeaderCount) {
        this.maxLineLength = maxLineLength;
        this.maxHeaderCount = maxHeaderCount;
    }

    @Override
    protected MessageLimits clone() throws CloneNotSupportedException {
        // Object.clone copies both int fields, which is the whole state.
        return (MessageLimits) super.clone();
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getMaxHeaderCount() {
        return this.maxHeaderCount;
    }

    public int getMaxLineLength() {
        return this.maxLineLength;
    }

    @Override
    public String toString() {
        return "[maxLineLength=" + this.maxLineLength + ", maxHeaderCount=" + this.maxHeaderCount + "]";
    }

    public static class Builder {
        /**
         * Setters do no checks, so negative, zero or any other int reaches build unchanged. A
         * Builder can be reused, and each build makes a new instance.
         */
        private int maxHeaderCount = -1;
        private int maxLineLength = -1;

        Builder() {
        }

        public MessageLimits build() {
            return new MessageLimits(this.maxLineLength, this.maxHeaderCount);
        }

        public Builder setMaxHeaderCount(int maxHeaderCount) {
            this.maxHeaderCount = maxHeaderCount;
            return this;
        }

        public Builder setMaxLineLength(int maxLineLength) {
            this.maxLineLength = maxLineLength;
            return this;
        }
    }
}
