// Stand-in for the TCP scale, a device: on 127.0.0.1 it answers each "SI" line with one reading,
// "<weight> kg", of the load it was given; the load can be changed while it runs.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class ScaleStub {
    private final ServerSocket serverSocket;
    private volatile double weight;

    public ScaleStub(int port, double weight) throws IOException {
        this.weight = weight;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "scale-stand-in");
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                new Thread(() -> serve(client), "scale-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII))) {
            OutputStream out = socket.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().equals("SI")) {
                    out.write(String.format(Locale.ROOT, "%.3f kg\r\n", weight).getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    /** Runs on -Dstandin.port (1001 when not given); each line typed on stdin is the new load in kg. */
    public static void main(String[] args) throws IOException {
        ScaleStub scale = new ScaleStub(Integer.getInteger("standin.port", 1001), 1.25);
        System.out.println("Scale stand-in on 127.0.0.1:" + scale.getPort() + ", load 1.25 kg; type a new load in kg");
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = stdin.readLine()) != null; ) {
            scale.setWeight(Double.parseDouble(line.trim().replace(',', '.')));
        }
    }
}
