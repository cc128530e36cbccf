package network;

public class MessagePackage {
        // This is the encoded length of the name.
        public byte[] nameLength;

        // This is the content size of the package.
        public byte[] contentlength;

        // This is the id of the package.
        public byte[] id;

        // This is the name of the package.
        public byte[] name;

        public byte[] content;

        public byte type;

        // Unix milliseconds
        public long creationTime;

        public MessagePackage(byte[] nameLength, byte[] contentlength, byte[] id, byte[] name, byte type, byte[] content) {
            // Stamped at construction, not when the package is sent.
            creationTime = System.currentTimeMillis();
            // The arrays are stored by reference.
            this.nameLength = nameLength;
            this.contentlength = contentlength;
            this.id = id;
            this.name = name;
            this.content = content;
            this.type = type;
        }

        // This will compact the data into one byte array
        public byte[] translatePackageIntoBytes() {
            // Index 0 is left zero, hence the extra byte. Readers must follow the order id,
            // nameLength, name, contentlength, type, content.
            byte[] stream = new byte[getPackageSize() + 1];
            int writeIndex = 1;
            for (byte data : id) {
                stream[writeIndex++] = data;
            }
            for (byte data : nameLength) {
                stream[writeIndex++] = data;
            }
            for (byte data : name) {
                stream[writeIndex++] = data;
            }
            for (byte data : contentlength) {
                stream[writeIndex++] = data;
            }
            stream[writeIndex++] = type;
            for (byte data : content) {
                stream[writeIndex++] = data;
            }
            return stream;
        }
        public int getPackageSize() {
            // The final 1 is the type byte. For example, sizes 4, 5, 3, 6 and 10 give 29, and the
            // stream is 30 bytes.
            return nameLength.length + contentlength.length + id.length + name.length + content.length + 1;
        }

    }
