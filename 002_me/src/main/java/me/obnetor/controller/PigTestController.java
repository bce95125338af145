/*
 * Accepts a multipart image upload and stores it in a fixed local directory under its cleaned
 * original file name. The outcome is reported only through ResultState's message field: a fixed
 * value on success, or "null" on failure. A second endpoint returns fixed test data so callers can
 * check connectivity.
 */
package me.obnetor.controller;

import java.io.File;
import java.io.IOException;

import me.obnetor.response.ResultState;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/pigTest")
public class PigTestController {

    @PostMapping("/receiveImages")
    public ResultState receiveImages(@RequestParam("image") MultipartFile imageFile) {
        ResultState resultState= new ResultState();

        // A missing or zero-byte upload skips all disk work and answers with "null" as the
        // message.
        if (imageFile != null && !imageFile.isEmpty()) {
            String uploadDir = "D:\\whjh\\pigTest"; // 指定存储路径
            File directory = new File(uploadDir);
            // The directory is created on demand, so the first upload on a fresh machine has
            // somewhere to be written.
            if (!directory.exists()) {
                directory.mkdirs(); // 确保路径存在
            }

            try {
                // 处理文件存储逻辑
                String fileName = StringUtils.cleanPath(imageFile.getOriginalFilename());
                // 拒绝指向上级目录的文件名
                if (fileName != null && fileName.contains("..")) {
                    resultState.setMessage("null");
                    return resultState;
                }
                // The client's own file name becomes the stored name, so two uploads with the same
                // name target the same path.
                String filePath = uploadDir + File.separator + fileName;
                imageFile.transferTo(new File(filePath).getAbsoluteFile()); // 存储文件（绝对路径，否则容器会写到它的临时目录下）

                // 返回成功响应
                resultState.setMessage("0.8");
                return resultState;
            } catch (IOException e) {
                // An I/O failure while writing is printed and reported with the same "null"
                // message as a rejected name or an empty upload.
                e.printStackTrace();
                // 返回错误响应
                resultState.setMessage("null");
                return resultState;
            }
        } else {
            // 返回错误响应
            resultState.setMessage("null");
            return resultState;
        }
    }

    @PostMapping("/test")
    public ResultState test() {
        ResultState resultState= new ResultState();
        // This endpoint sets code 200 explicitly, whereas receiveImages never sets a code and
        // leaves ResultState's default.
        resultState.setCode(200);
        resultState.setMessage("test data");
        return resultState;
    }
}
