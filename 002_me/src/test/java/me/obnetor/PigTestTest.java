/*
 * Checks the pigTest endpoints: an uploaded image must be written into a fixed folder that the
 * application creates itself, and the test endpoint returns fixed text.
 */
package me.obnetor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class PigTestTest extends ApiTest {

    @Test
    void imageLandsInTheFolderTheCodeCreates() throws Exception {
        File folder = new File("D:\\whjh\\pigTest");
        // Recorded so that the finally block removes the folder only when the upload created it.
        boolean existed = folder.exists();
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 7};
        // 与 Tomcat 相同：相对路径的目标文件按容器自己的位置解析
        MockMultipartFile image = new MockMultipartFile("image", "wt7-test.png", "image/png", bytes) {
            @Override
            public void transferTo(File dest) throws IOException {
                // An absolute target passes through unchanged; a relative one is redirected under
                // a directory in java.io.tmpdir that is never created, so the write fails and the
                // stored-file check cannot pass.
                super.transferTo(dest.isAbsolute() ? dest : new File(new File(System.getProperty("java.io.tmpdir"), "no-such-location"), dest.getPath()));
            }
        };
        File stored = new File(folder, "wt7-test.png");
        try {
            mvc.perform(multipart("/api/pigTest/receiveImages").file(image).with(admin()))
                    .andExpect(jsonPath("$.message").value("0.8"));
            assertThat(stored).hasBinaryContent(bytes);
        } finally {
            Files.deleteIfExists(stored.toPath());
            if (!existed) {
                Files.deleteIfExists(folder.toPath());
            }
        }
    }

    @Test
    void testAnswersFixedText() throws Exception {
        mvc.perform(post("/api/pigTest/test").with(admin()))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.message").value("test data"));
    }
}
